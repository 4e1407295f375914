/*
 * Carries video and image URLs plus the En and Ru text and highlighted word, all as non-null
 * strings.
 */
package app.quiz

data class HighlightedWordData(
    val videoUrl: String, val imageUrl: String, val textEn: String, val textRu: String, val highlightedWordEn: String, val highlightedWordRu: String
) {
    override fun toString(): String =
        "Data(videoUrl=$videoUrl, imageUrl=$imageUrl, textEn=$textEn, textRu=$textRu, highlightedWordEn=$highlightedWordEn, highlightedWordRu=$highlightedWordRu)"
}
