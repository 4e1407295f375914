package app.evsator

/**
 * A content level, serialized as "app.EvsaTor.Level". ANY stands for every level; the ordinals 1 to 5
 * are the levels in order, as the level badges read them.
 */
enum class Level2 {
    ANY,
    BEGINNER,
    ELEMENTARY,
    INTERMEDIATE,
    UPPER_INTERMEDIATE,
    ADVANCED,
}

/** The name some callers use for [Level2]. */
typealias Level = Level2
