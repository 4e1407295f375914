package core

/** The Yandex Pay app-link host set a payment is handed to. */
enum class PaymentEnvironment {
    PROD,
    SANDBOX,
}
