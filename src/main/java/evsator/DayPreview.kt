package evsator

/**
 * One day of the lesson schedule; [day] marks today's entry.
 */
class DayPreview(val day: TodayMarker?)
