package app.layouts

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Piece
import app.evsator.ScoreWeights
import app.callbacks2.AppTypography
import app.ui.util.AbstractDecoder
import kotlin.Pair as JsonPair

/**
 * getLayout() is read with no null check, so this must run after the text view is laid out.
 * SentenceView posts it to the text view for that reason.
 */
class LineHighlighter(
    private val sentenceView: SentenceView,
    private val textView: InteractiveTextView,
    private val constraintLayout: LineContainerLayout,
    private val topPadding: Int,
    private val text: String,
    private val imageButton: CachedImageView
) : Runnable {
    override fun run() {
        val arrayList = sentenceView.lineViews
        val contentParagraph = sentenceView.wordSource
        val lesson2 = sentenceView.pieceSource
        // lineViews is rebuilt from scratch here, one entry per line in line order.
        arrayList.clear()
        // With zero lines neither branch runs, and lineCount becomes -1, so the loop is skipped
        // and lineViews stays empty.
        if (textView.getLineCount() == 1) {
            val constraintSetBuilder = ConstraintSet()
            constraintSetBuilder.clone(constraintLayout)
            var buttonId = imageButton.id
            var textId = textView.getId()
            constraintSetBuilder.center(
                buttonId, textId, 3, 0,
                textView.getId(), 4, 0, 0.5f
            )
            constraintSetBuilder.applyTo(constraintLayout)
        } else if (textView.getLineCount() > 1) {
            val constraintSetBuilder2 = ConstraintSet()
            constraintSetBuilder2.clone(constraintLayout)
            var buttonId = imageButton.id
            var textId = textView.getId()
            // The offset grows with the extra lines: a line height of 40 with 3 lines gives 40 * 2
            // = 80.
            constraintSetBuilder2.center(
                buttonId, textId, 3, 0,
                textView.getId(), 4, textView.getLineHeight() * (textView.getLineCount() - 1), 0.5f
            )
            constraintSetBuilder2.applyTo(constraintLayout)
        }
        val lineCount = textView.getLineCount() - 1
        // First piece (or word) not yet assigned to a line; each line resumes after the last match
        var pieceIndex = 0
        var wordIndex = 0
        if (0 <= lineCount) {
            var line = 0
            do {
                var nextLine = line + 1
                val lineWidth = textView.getLayout().getLineWidth(line)
                val lineStart = textView.getLayout().getLineStart(line)
                val lineEnd = textView.getLayout().getLineEnd(line)
                // Each line gets a bar as wide as the line's text, placed just below it.
                var constraintLayout2 = LineContainerLayout((lineWidth).toInt(), AppTypography.scaled(1), null, 4)
                constraintLayout2.setBackgroundColor(Color.parseColor("#3E59B9"))
                constraintLayout2.setX((constraintLayout.getX() + textView.getX()))
                constraintLayout2.setY((nextLine * textView.getLineHeight() + topPadding).toFloat())
                // Starts at zero width with the pivot at its left edge, so scaling X grows the bar
                // from the left.
                constraintLayout2.setScaleX(0.0F)
                constraintLayout2.setPivotX(0.0F)
                sentenceView.addView(constraintLayout2)
                var string = text.substring(lineStart, lineEnd)
                // pieceSource is checked first, so a Lesson2 always wins over a BookParagraph.
                if (lesson2 != null) {
                    val list = ArrayList<Piece>()
                    val size = lesson2.pieces.size
                    // If no piece is accepted, matchedEnd keeps the starting index and the next
                    // line rescans the same pieces. Example: start at 0 and accept pieces 0 to 2,
                    // and the next line starts at 3.
                    var matchedEnd = pieceIndex
                    while (pieceIndex < size) {
                        val piece2 = lesson2.pieces.getOrNull(pieceIndex) as Piece?
                        if (piece2 != null) {
                            val itemListIterator2 = list.iterator()
                            val destination = ArrayList<String>()
                            while (itemListIterator2.hasNext()) {
                                destination.addAll(listOf(itemListIterator2.next().getText()))
                            }
                            // The candidate is tested together with all pieces already accepted
                            // for this line, not on its own.
                            if (string.contains(destination.joinToString("") + piece2.getText(), false)) {
                                list.add(piece2)
                                matchedEnd = pieceIndex + 1
                            }
                        }
                        pieceIndex++
                    }
                    val timeData = ArrayList<TimeData>()
                    for (piece in list) {
                        timeData.addAll(listOf(TimeData(piece.startTime, piece.endTime, string, piece.getText())))
                    }
                    // A pair is added even when no piece matched, keeping one entry per line.
                    arrayList.add(JsonPair(constraintLayout2, timeData))
                    pieceIndex = matchedEnd
                } else if (contentParagraph != null) {
                    val list2 = ArrayList<ScoreWeights>()
                    val size = contentParagraph.content.tags.size
                    var matchedEnd = wordIndex
                    while (wordIndex < size) {
                        val candidate = contentParagraph.content.tags.getOrNull(wordIndex) as ScoreWeights?
                        if (candidate != null) {
                            val itemListIterator4 = list2.iterator()
                            val destination = ArrayList<String>()
                            while (itemListIterator4.hasNext()) {
                                destination.addAll(listOf(itemListIterator4.next().tagsText.value as String))
                            }
                            if (string.contains(destination.joinToString("") + candidate.tagsText.value as String, false)) {
                                list2.add(candidate)
                                matchedEnd = wordIndex + 1
                            }
                        }
                        wordIndex++
                    }
                    val timeData = ArrayList<TimeData>()
                    for (word in list2) {
                        timeData.addAll(listOf(TimeData(word.minScore, word.maxScore, string, word.tagsText.value as String)))
                    }
                    arrayList.add(JsonPair(constraintLayout2, timeData))
                    wordIndex = matchedEnd
                }
                line = nextLine
            } while (line <= lineCount)
        }
    }
}
