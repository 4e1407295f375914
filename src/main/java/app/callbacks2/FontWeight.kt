package app.callbacks2

/**
 * Font weights for text views and spans. StyledTextView maps each to a typeface; FontSpan picks
 * by ordinal (0 regular, 1 medium, 3 bold).
 */
enum class FontWeight {
    REGULAR,
    MEDIUM,
    CODE,
    BOLD,
}
