package app.evsator

/** One tense mark of an answer, parsed by Exercise4.parseTense. */
enum class Tense {
    UNKNOWN,
    PAST,
    PRESENT,
    FUTURE,
    SIMPLE,
    CONTINUOUS,
    PERFECT,
    MODAL,
    PASSIVE
}
