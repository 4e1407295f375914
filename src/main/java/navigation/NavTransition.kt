package navigation

/** How a pushed screen comes in: FORWARD slides it in (animated), NONE shows it at once. */
enum class NavTransition {
    NONE,
    FORWARD,
}
