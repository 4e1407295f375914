package app.fragments.duel

/** The three duel hints, in the order the hint panel shows them: 50/50, another question, +60 s. */
enum class HintType {
    HALF,
    CHANGE,
    TIME
}
