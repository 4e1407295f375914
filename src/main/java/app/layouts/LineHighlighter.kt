/*
 * Runs after the sentence text is shown. It aligns the play button with the first text line and
 * builds one thin bar view for each rendered line. Each bar is paired with the timed pieces or
 * words found in that line's text. The pairs go into sentenceView.lineViews, which is cleared
 * first, so a new run replaces the earlier pairs. Lesson2 pieces take precedence over
 * BookParagraph words; with neither, bars are still added to the view but no pairs are recorded.
 */
package app.layouts

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Piece
import app.evsator.ScoreWeights
import app.callbacks2.AppTypography
import app.ui.util.AbstractDecoder

class LineHighlighter(
    private val sentenceView: SentenceView,
    private val textView: InteractiveTextView,
    private val constraintLayout: LineContainerLayout,
    private val topPadding: Int,
    private val text: String,
    private val imageButton: CachedImageView
) : Runnable {
    override fun run() {
        val lineViews = sentenceView.lineViews
        val wordSource = sentenceView.wordSource
        val pieceSource = sentenceView.pieceSource
        lineViews.clear()
        // With one line, the button is centred between the text's top and bottom edges.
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
            val constraintSetBuilder = ConstraintSet()
            constraintSetBuilder.clone(constraintLayout)
            var buttonId = imageButton.id
            var textId = textView.getId()
            // With several lines, the bottom margin is lineHeight × (lines − 1), which shrinks the
            // span to the first line. For 3 lines of height 40 the margin is 80, so the button
            // centres within the top 40 pixels.
            constraintSetBuilder.center(
                buttonId, textId, 3, 0,
                textView.getId(), 4, textView.getLineHeight() * (textView.getLineCount() - 1), 0.5f
            )
            constraintSetBuilder.applyTo(constraintLayout)
        }
        // This is the index of the last line. It is -1 when the layout has no lines, and then the
        // loop is skipped.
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
                var lineBar = LineContainerLayout((lineWidth).toInt(), AppTypography.scaled(1), null, 4)
                lineBar.setBackgroundColor(Color.parseColor("#3E59B9"))
                lineBar.setX((constraintLayout.getX() + textView.getX()))
                lineBar.setY((nextLine * textView.getLineHeight() + topPadding).toFloat())
                // A horizontal scale of 0 with the pivot at the left edge keeps the bar invisible
                // until its scale is raised, and it then grows from the left.
                lineBar.setScaleX(0.0F)
                lineBar.setPivotX(0.0F)
                sentenceView.addView(lineBar)
                var string = text.substring(lineStart, lineEnd)
                if (pieceSource != null) {
                    val matchedPieces = ArrayList<Piece>()
                    val size = pieceSource.pieces.size
                    var matchedEnd = pieceIndex
                    // Every remaining piece is checked, not only the next one. A candidate joins
                    // when the line contains the already matched texts plus its own, concatenated
                    // with no separator; the check is case-sensitive. Null entries and
                    // non-matching pieces are skipped, and the scan continues. For the line "Hello
                    // world" with pieces "Hello", " world", " again", the first two match and
                    // matchedEnd becomes 2.
                    while (pieceIndex < size) {
                        val candidatePiece = pieceSource.pieces.getOrNull(pieceIndex) as Piece?
                        if (candidatePiece != null) {
                            val matchedPieceIterator = matchedPieces.iterator()
                            val destination = ArrayList<String>()
                            while (matchedPieceIterator.hasNext()) {
                                destination.addAll(listOf(matchedPieceIterator.next().getText()))
                            }
                            if (string.contains(destination.joinToString("") + candidatePiece.getText(), false)) {
                                matchedPieces.add(candidatePiece)
                                matchedEnd = pieceIndex + 1
                            }
                        }
                        pieceIndex++
                    }
                    val timeData = ArrayList<TimeData>()
                    for (piece in matchedPieces) {
                        // Each matched piece keeps its own times but carries the whole line's text
                        // alongside its own text.
                        timeData.addAll(listOf(TimeData(piece.startTime, piece.endTime, string, piece.getText())))
                    }
                    lineViews.add(Pair(lineBar, timeData))
                    // The next line resumes after the last matched piece. If nothing matched, it
                    // restarts at the same index, so those pieces are tried again against the next
                    // line.
                    pieceIndex = matchedEnd
                } else if (wordSource != null) {
                    // This follows the same matching as the piece branch, run over the paragraph's
                    // tags. Each tag's text is compared, and minScore and maxScore become the time
                    // span.
                    val matchedWords = ArrayList<ScoreWeights>()
                    val size = wordSource.content.tags.size
                    var matchedEnd = wordIndex
                    while (wordIndex < size) {
                        val candidate = wordSource.content.tags.getOrNull(wordIndex) as ScoreWeights?
                        if (candidate != null) {
                            val matchedWordIterator = matchedWords.iterator()
                            val destination = ArrayList<String>()
                            while (matchedWordIterator.hasNext()) {
                                destination.addAll(listOf(matchedWordIterator.next().tagsText.value as String))
                            }
                            if (string.contains(destination.joinToString("") + candidate.tagsText.value as String, false)) {
                                matchedWords.add(candidate)
                                matchedEnd = wordIndex + 1
                            }
                        }
                        wordIndex++
                    }
                    val timeData = ArrayList<TimeData>()
                    for (word in matchedWords) {
                        timeData.addAll(listOf(TimeData(word.minScore, word.maxScore, string, word.tagsText.value as String)))
                    }
                    lineViews.add(Pair(lineBar, timeData))
                    // Like pieceIndex, this moves past the last matched word, or stays put when
                    // none matched.
                    wordIndex = matchedEnd
                }
                line = nextLine
            } while (line <= lineCount)
        }
    }
}
