package evsator

/**
 * Marks the schedule's day that is today.
 */
enum class TodayMarker {
    TODAY
}
