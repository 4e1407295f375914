package app.evsator

/** One way to pay offered to the user; [selectCallback] goes on with the purchase by it. */
data class PaymentMethodForSelectData(
    val method: PaymentMethod,
    val selectCallback: (() -> Unit)?
)
