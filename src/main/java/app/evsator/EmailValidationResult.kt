package app.evsator

/** Why an e-mail change was refused; the settings screen shows one message for each. */
enum class EmailValidationResult {
    EMPTY_EMAIL,
    INCORRECT_EMAIL_FORMAT,
    SAME_EMAIL,
    RESERVED_EMAIL,
    EMPTY_PASSWORD,
    INCORRECT_OLD_PASSWORD,
    NO_CONNECTION
}
