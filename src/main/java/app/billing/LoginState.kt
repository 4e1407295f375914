package app.billing

/** Which content MainActivity shows: none yet, the tabs of a logged-in user, or the login screens. */
enum class LoginState {
    UNKNOWN,
    LOGGED_IN,
    NOT_LOGGED_IN,
}
