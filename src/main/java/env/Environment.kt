package env

/** The Yandex Pay backend a payment session talks to. */
enum class Environment {
    PROD,
    SANDBOX,
    DEV,
}
