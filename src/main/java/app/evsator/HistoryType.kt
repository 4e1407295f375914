package app.evsator

/**
 * Which training statistics a stats page shows. The word statistics' pager opens ALL, MONTH and WEEK (its tabs total,
 * month and week), and the stats card its period's figures.
 */
enum class HistoryType {
    ALL,
    MONTH,
    WEEK
}
