package app.callbacks2

/** The corner of a view that a rounded background rounds. */
enum class ConstraintSide {
    TOP_START,
    TOP_END,
    BOTTOM_END,
    BOTTOM_START,
}
