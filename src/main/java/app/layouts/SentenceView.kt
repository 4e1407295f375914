/*
 * Builds one sentence's view from either a Lesson2, using its pieces, or a BookParagraph, using
 * its tags. The view holds a row with a play button and the sentence text, a divider, an optional
 * translation column and background views. The init block creates and adds the children, applies
 * ConstraintLambda to place them, then posts a LineHighlighter on the text view. That highlighter
 * later fills lineViews with one bar per line and its timing. start and end fall back to 0 when
 * neither source supplies them.
 */
package app.layouts

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.BookParagraph
import app.evsator.Lesson2
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import kotlin.jvm.internal.Ref

class SentenceView(val textSize: Float, val translateVisible: Boolean, data: Any) :
    LineContainerLayout(0, -2, null, 5) {
    /**
     * LineHighlighter fills this: each rendered line's bar with the TimeData of the pieces or
     * words on that line.
     */
    val lineViews = ArrayList<Pair<android.view.View, List<TimeData>>>()
    @JvmField
    val pieceSource: Lesson2? = (data as? Lesson2)
    @JvmField
    val wordSource: BookParagraph? = data as? BookParagraph
    // Lesson2's serializer (SliceSerializer) stands nowhere: its two floats, in field order, are read as the
    // sentence's start and end, and its second string (strBooks) as the translation below (picks).
    val start = pieceSource?.floatMpEnergy ?: wordSource?.start ?: 0f
    val end: Float = pieceSource?.floatSubscribers ?: wordSource?.end ?: 0f
    /**
     * This is set only when the translation column is shown, and ConstraintLambda reads it with !!
     * under the same condition.
     */
    var translateRow: LineContainerLayout? = null

    lateinit var enBackColor: LineContainerLayout

    init {
        // The sentence text is the pieces' texts joined with no separator, otherwise the paragraph
        // summary, otherwise empty. LineHighlighter matches pieces against substrings of this same
        // string.
        val text = pieceSource?.let { l ->
            l.pieces.mapTo(ArrayList()) { it.getText() }.joinToString(separator = "")
        } ?: wordSource?.content?.summary ?: ""

        val butSize = AppTypography.scaled(24)
        val buttonMargin = AppTypography.scaled(4)
        val textMargin = AppTypography.scaled(20)
        val fontTopPadding = AppTypography.scaled(4)

        // This is added before the row, so it is drawn beneath the row as its background.
        enBackColor = LineContainerLayout(0, 0, null, 7).also { addView(it) }
        val row = LineContainerLayout(0, -2, null, 5).also { addView(it) }

        val play = CachedImageView(R.drawable.ic_player_bar_play, false, null, 6).apply {
            setColorFilter(Color.parseColor("#3CBB5F"))
            row.addView(this)
            val constraintSet = ConstraintSet()
            constraintSet.clone(row)
            constraintSet.connect(id, 6, 0, 6, buttonMargin)
            constraintSet.constrainWidth(id, butSize)
            constraintSet.constrainHeight(id, butSize)
            constraintSet.applyTo(row)
            setOnClickListener(ClickHandler(5, this@SentenceView))
        }

        val tv = InteractiveTextView(text).apply {
            setInteractiveText(text)
            textSize = this@SentenceView.textSize
            setFont(FontWeight.REGULAR)
            row.addView(this)
            AbstractDecoder.applyConstraints(row, ConstraintSetApplier3(this, buttonMargin, butSize, textMargin, fontTopPadding))
        }

        val divider = SpacerView2(0.5f).also { addView(it) }

        // This is true only when the device is a tablet or in landscape and translateVisible is
        // set; a phone in portrait never shows the translation.
        val tvUk = run {
            var result = false
            if (!AppConstants.IS_TABLET && !AppTypography.isLandscape()) {
                return@run false
            }
            if (translateVisible) {
                result = true
            }
            result
        }

        // This is passed by reference to ConstraintLambda. Its element stays null without a
        // translation, and the lambda dereferences it only when tvUk is true.
        var translateView = Ref.ObjectRef<LineContainerLayout>()
        if (tvUk) {
            val translateText = pieceSource?.strBooks ?: wordSource?.content?.title ?: ""
            // translateRow is added before the translation column, so it draws behind that column.
            translateRow = LineContainerLayout(0, 0, null, 7).also { addView(it) }
            LineContainerLayout(0, -2, null, 5).also { translateView.element = it }.run {
                setBackgroundColor(Color.TRANSPARENT)
                this@SentenceView.addView(this)
                val translateTextView = ConstraintHelper.createStyledText(translateText, null, null, 6, this@SentenceView.textSize)
                addView(translateTextView)
                AbstractDecoder.applyConstraints(
                    this,
                    DispatchingFunction(translateTextView, textMargin, fontTopPadding, 1)
                )
            }
        }
        AbstractDecoder.applyConstraints(
            this,
            ConstraintLambda(tvUk, row, divider, translateView, this)
        )
        // This is posted so that line counts and line positions are read after the text view has
        // been laid out.
        tv.post(
            LineHighlighter(
                this,
                tv,
                row,
                fontTopPadding,
                text,
                play
            )
        )
    }
}
