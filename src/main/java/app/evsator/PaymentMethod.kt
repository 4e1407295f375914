package app.evsator

/** A way to pay on the desktop store, in the order the server's providers are offered. */
enum class PaymentMethod {
    CLOUDPAYMENTS,
    YANDEXPAY,
    CLOUDPAYMENTS_SOM,
}
