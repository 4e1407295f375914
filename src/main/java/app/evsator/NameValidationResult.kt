package app.evsator

/** Why a new display name was refused. */
enum class NameValidationResult {
    INCORRECT_STRING,
    TOO_LONG
}
