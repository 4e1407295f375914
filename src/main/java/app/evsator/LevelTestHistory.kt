/*
 * Holds one level test result: its type, plus a level and date that may be null.
 */
package app.evsator

data class LevelTestHistory(
    val type: LevelTestType,
    val level: Int?,
    val date: String?
)
