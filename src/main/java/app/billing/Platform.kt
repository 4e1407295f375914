package app.billing

/** The platform the app reports to the server; this build is always [ANDROID]. */
enum class Platform {
    ANDROID,
    IOS,
}
