package pay

/** Where the payment flow sent the user, with the parameters reported for it. */
abstract class Redirect(
    val version: Int,
    val params: Map<String, String>,
)
