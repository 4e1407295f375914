package app.callbacks2

/**
 * Screen size by diagonal, as AbstractDecoder.getScreenSizeClass measures it. Callers match on
 * the declaration order (ordinal 5 is the big tablet).
 */
enum class ScreenSizeClass {
    PHONE_LESS_THAN_4_5,
    PHONE_BETWEEN_4_5_AND_5_0,
    PHONE_BETWEEN_5_0_AND_5_5,
    PHONE_GREATER_THAN_5_5,
    TABLET_SMALL,
    TABLET_BIG,
}
