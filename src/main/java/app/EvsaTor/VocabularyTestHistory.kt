package app.evsator

/**
 * Either count or level may be null for a given history type.
 */
data class VocabularyTestHistory(
    val type: HistoryType,
    val count: Int?,
    val level: Int?,
)
