package core

/** Screens reported to analytics by name (Analytics.trackScreen). */
enum class AppScreen {
    CROSSWORD
}
