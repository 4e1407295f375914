package analytics

/** A payment intent event: its name and the parameters sent with it. */
interface PayIntent {
    val intentName: String
    val params: Map<String, String>
}
