package app.evsator

/** Which level-test result is asked for (TestPreviewInfo.requestResults): current, last month's or the first. */
enum class LevelTestType {
    CURRENT,
    PREV_MONTH,
    FIRST
}
