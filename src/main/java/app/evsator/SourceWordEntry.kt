/*
 * Bundles a source word's rank, candidates and options with an empty results list.
 */
package app.evsator

internal class SourceWordEntry(
    val sourceWord: String,
    val rank: Int,
    val candidates: List<*>,
    val options: WordsmanGameType,
) {
    val results = ArrayList<Any>()

    val limit = 180
}
