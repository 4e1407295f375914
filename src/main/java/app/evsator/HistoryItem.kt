/*
 * One history row: slug, title, type, whole-number progress, optional image.
 */
package app.evsator

data class HistoryItem(val slug: String, val title: String, val type: HistoryItemType, val progress: Int, val imgUrl: String?)
