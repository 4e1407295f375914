package app.buttons

/** The answer a round badge shows: YES in green, NO in red. */
enum class AnswerResult {
    YES,
    NO
}
