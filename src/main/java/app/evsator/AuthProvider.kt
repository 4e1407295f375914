package app.evsator

/** The social networks a user can sign in with. */
enum class AuthProvider {
    VK,
    FACEBOOK,
    GOOGLE,
    YANDEX,
    APPLE
}
