package app.evsator

/** How a Danetka game picks its words: at random, or from the user's dictionary. */
enum class GameMode {
    RANDOM,
    DICTIONARY,
}
