package app.evsator

/**
 * Which level-test result is asked for (TestPreviewInfo.requestResults): current, last month's or the first.
 * The same periods as [Skill] (ProfileFragment matches LevelTestHistory.type against its Skill filter).
 */
typealias LevelTestType = Skill
