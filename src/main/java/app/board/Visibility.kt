package app.board

/**
 * How a word button shows: Visible draws it, Invisible keeps its last size as an empty place, Gone
 * takes no space. The renderer switches on the ordinal, so the order is fixed.
 */
enum class Visibility {
    Visible,
    Invisible,
    Gone
}
