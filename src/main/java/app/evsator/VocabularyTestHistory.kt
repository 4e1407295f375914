/*
 * Records a test's skill type with an optional count and level.
 */
package app.evsator

data class VocabularyTestHistory(
    val type: Skill,
    val count: Int?,
    val level: Int?,
)
