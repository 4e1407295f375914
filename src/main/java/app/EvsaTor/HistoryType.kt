package app.evsator

/**
 * Which training statistics a stats page shows. The word statistics' pager opens ALL, MONTH and WEEK (its tabs total,
 * month and week); the stats card reads the game counts of TRAINING, IMMERSIVE or BLOCKS.
 */
enum class HistoryType {
    ALL,
    MONTH,
    WEEK,
    TRAINING,
    IMMERSIVE,
    BLOCKS
}
