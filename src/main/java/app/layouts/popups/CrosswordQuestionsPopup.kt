/*
 * Shows a bottom popup that lists crossword clues in a scrolling panel, split into a horizontal
 * section and a vertical section. createContent reads Data, sizes the container and calls
 * createQuestionsContent. That builds one section per word direction with createQuestionsLayout,
 * which builds one row per word with createQuestionLayout. While the rows are built they fill
 * hintLabel and selectedQuestionLayout, which initHint and scrollToSelectedQuestion read later, so
 * the rows must exist before initHint runs. Tapping an unsolved row sends its word to
 * wordSelectedCallback and closes the popup.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Crossword
import app.evsator.HintId
import app.evsator.ItemDetails
import app.evsator.LessonHints
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import constraints.ConstraintHelper
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setTopCornerRadii
import app.callbacks2.overlayCopy

class CrosswordQuestionsPopup(
    data: Data,
    closeable: Boolean
) : BasePopup(BasePopup.PopupType.BOTTOM, data, null, closeable) {
    @JvmField
    var wordSelectedCallback: ((ItemDetails) -> Unit)? = null
    fun setWordSelectedCallback(value: ((ItemDetails) -> Unit)?) { wordSelectedCallback = value }
    private lateinit var scrollView: ScrollContainer
    private lateinit var currentData: Data
    /**
     * Holds the hint text and row of the first row built, whether or not that word is solved;
     * initHint anchors its tutorial overlay to it.
     */
    private var hintLabel: Pair<StyledTextView, LineContainerLayout>? = null
    /**
     * Holds the row of the selected word, set only when that word is unsolved; a non-null value
     * triggers the auto-scroll in createQuestionsContent.
     */
    private var selectedQuestionLayout: LineContainerLayout? = null

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // This must be assigned before createQuestionsContent, because createQuestionLayout reads
        // currentData; the cast throws if data is not a Data.
        currentData = data as Data
        container.setBackgroundColor(Color.TRANSPARENT)
        ConstraintSet().apply {
            clone(this@CrosswordQuestionsPopup)
            // A height of 0 (match constraints) combined with the 0.7 percent makes the container
            // 70% of this popup's height.
            constrainHeight(container.id, 0)
            constrainPercentHeight(container.id, 0.7f)
            applyTo(this@CrosswordQuestionsPopup)
        }

        createQuestionsContent(container)
        initHint()
    }

    /**
     * The callback runs before the popup closes; with no callback set, the tap only closes the
     * popup.
     */
    fun onQuestionClicked(question: ItemDetails, view: View) {
        wordSelectedCallback?.invoke(question)
        closePopup()
    }

    private fun createQuestionLayout(parent: LineContainerLayout, question: ItemDetails): LineContainerLayout {
        val guessed = question.solved
        val content = ConstraintHelper.addLineContainer(0, -2, null, 5, parent)
        val mainText = ConstraintHelper.createStyledText(null, null, null, 7, 16.0f)
        mainText.setSpannableText(listOf(
            TextSpannableSubstring("${currentData.crossword.getWordNumber(question)}. ", FontSpan(FontWeight.MEDIUM, 16), null),
            // A pick: the word model holds no question text; its definition is shown as the question.
            TextSpannableSubstring(question.definition, FontSpan(FontWeight.REGULAR, 16), null)
        ))
        content.addView(mainText)

        val hintText = StyledTextView(Strings["crossword_show_hint"])
        hintText.textSize = 14.0f
        content.addView(hintText)

        // Only the first row ever sets hintLabel, so later rows leave it alone.
        if (hintLabel == null) {
            hintLabel = hintText to content
        }

        // Solved rows are greyed and get no click listeners, so they can be neither selected nor
        // revealed.
        if (guessed) {
            mainText.setTextColor(Color.parseColor("#B2B2B2"))
            hintText.setTextColor(Color.parseColor("#B2B2B2"))
        } else {
            if (question == currentData.selectedWord) {
                selectedQuestionLayout = content
                content.setBackgroundColor(Color.parseColor("#F3F7FC"))
            }

            mainText.setTextColor(Color.parseColor("#111111"))
            hintText.setTextColor(Color.parseColor("#3E59B9"))
            content.setOnClickListener { onQuestionClicked(question, it) }
            // The hint label has its own listener, separate from the row's, and
            // disableQuestionLabel swaps in the answer.
            hintText.setOnClickListener { disableQuestionLabel(hintText, question, it) }
        }

        ConstraintSet().apply {
            clone(content)
            connect(mainText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.dp(24))
            connect(mainText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
            connect(mainText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getColumnSpacing())
            connect(
                ConstraintHelper.constrainSizeAndGetId(mainText, this, 0, -2, hintText),
                ConstraintSet.START,
                mainText.id,
                ConstraintSet.START
            )
            connect(hintText.id, ConstraintSet.TOP, mainText.id, ConstraintSet.BOTTOM, AppTypography.dp(10))
            connect(hintText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            ConstraintHelper.constrainSize(-2, -2, this, hintText)
            applyTo(content)
        }

        return content
    }

    private fun createQuestionsContent(parent: LineContainerLayout) {
        val crossword = currentData.crossword
        // widthPercent is the panel's share of the parent width, applied with a width of 0 below.
        val widthPercent = currentData.widthPercent

        val leftContainer = LineContainerLayout()
        setTopCornerRadii(leftContainer, AppTypography.getDefaultMargin() * 2, -1)
        leftContainer.elevation = 15.0f
        parent.addView(leftContainer)
        ConstraintSet().apply {
            clone(parent)
            constrainWidth(leftContainer.id, 0)
            constrainPercentWidth(leftContainer.id, widthPercent)
            centerHorizontally(leftContainer.id, 0)
            applyTo(parent)
        }

        val title = StyledTextView(Strings["questions"], FontWeight.MEDIUM)
        title.textSize = 18.0f
        title.setTextColor(Color.parseColor("#111111"))
        leftContainer.addView(title)

        scrollView = ScrollContainer()
        leftContainer.addView(scrollView)
        val questionsPart = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollView.addView(questionsPart)

        ConstraintSet().apply {
            clone(leftContainer)
            connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.dp(24))
            centerHorizontally(title.id, 0)

            connect(scrollView.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            connect(scrollView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // A height of 0 between the title and the parent bottom lets the scroll view take up
            // the remaining panel height.
            constrainHeight(scrollView.id, 0)
            applyTo(leftContainer)
        }

        val horizontalQuestions = createQuestionsLayout(questionsPart, Strings["crossword_horizontal_words"], crossword.getSortedWords(true))
        val verticalQuestions = createQuestionsLayout(questionsPart, Strings["crossword_vertical_words"], crossword.getSortedWords(false))

        // The two sections are chained only when both exist; if either list is null, its section
        // is missing and no chain is set here.
        if (horizontalQuestions != null && verticalQuestions != null) {
            ConstraintSet().apply {
                clone(questionsPart)
                setVerticalBias(horizontalQuestions.id, 0.0f)
                createVerticalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, 4,
                    intArrayOf(horizontalQuestions.id, verticalQuestions.id), null, 0
                )
                setMargin(horizontalQuestions.id, ConstraintSet.TOP, AppTypography.dp(8))
                setMargin(horizontalQuestions.id, ConstraintSet.BOTTOM, AppTypography.dp(24))
                setMargin(verticalQuestions.id, ConstraintSet.BOTTOM, AppTypography.dp(24))
                applyTo(questionsPart)
            }
        }

        if (selectedQuestionLayout != null) {
            // This is posted so the rows have been laid out before their window positions are
            // read.
            post { scrollToSelectedQuestion() }
        }
    }

    private fun createQuestionsLayout(
        parent: LineContainerLayout,
        title: String,
        questions: List<ItemDetails>?
    ): LineContainerLayout? {
        // A null list gives no section, but an empty list still gives a section title with no
        // rows.
        if (questions == null) {
            return null
        }

        val content = ConstraintHelper.addLineContainer(0, -2, null, 5, parent)
        val viewIds = ArrayList<Int>()

        val titleView = StyledTextView(title, FontWeight.MEDIUM)
        titleView.textSize = 16.0f
        titleView.setTextColor(Color.parseColor("#111111"))
        content.addView(titleView)
        viewIds.add(titleView.id)

        questions.forEachIndexed { index, question ->
            val itemView = createQuestionLayout(content, question)
            itemView.addTopLine(Color.parseColor("#DEDEDE"))

            // Every row gets a top divider and only the last row also gets a bottom one, so
            // neighbouring rows share a line; three rows give four dividers.
            if (index == questions.lastIndex) {
                itemView.addBottomLine(Color.parseColor("#DEDEDE"))
            }

            viewIds.add(itemView.id)
        }

        ConstraintSet().apply {
            clone(content)
            // The chain runs top to bottom in list order, starting with the title.
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, 4, viewIds.toIntArray(), null, 0)
            connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.dp(24))
            connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
            constrainWidth(titleView.id, 0)
            setMargin(titleView.id, ConstraintSet.BOTTOM, AppTypography.dp(10))
            applyTo(content)
        }

        return content
    }

    private fun disableQuestionLabel(label: StyledTextView, question: ItemDetails, view: View) {
        // Disabling the label stops further hint taps; its text becomes the answer word in the
        // normal text colour.
        label.isEnabled = false
        label.text = question.word
        label.setTextColor(Color.parseColor("#111111"))
    }

    private fun scrollToTop() {
        scrollView.fullScroll(View.FOCUS_UP)
    }

    private fun scrollToSelectedQuestion() {
        val targetLocation = IntArray(2)
        selectedQuestionLayout?.getLocationInWindow(targetLocation)
        val scrollPosition = IntArray(2)
        scrollView.getLocationInWindow(scrollPosition)
        // The gap is the window y of the row minus the window y of the scroll view; for a row at
        // 900 and a scroll view at 300, scrollBy moves 600 so the row reaches the top of the
        // visible area.
        val dy = targetLocation[1] - scrollPosition[1]
        scrollView.scrollBy( 0, dy)
    }

    private fun initHint() {
        // A local copy so the hint lambdas capture a fixed value rather than the mutable field.
        val hintLabel = this.hintLabel
        val label = hintLabel?.first
        val content = hintLabel?.second
        var hintTextView: StyledTextView? = null
        val hints = listOf(HintId.CROSSWORD_WORK_PART_2, HintId.CROSSWORD_WORK_PART_3)
        // Nothing to show once both hint parts have been seen
        if (hints.all { LessonHints.isHintDismissed(it) }) {
            return
        }

        // Scrolls back to the top so the first row, which holds the hint label, is in view when
        // the hint appears 300 ms later.
        scrollView.post { scrollToTop() }
        postDelayed({
            showHint(
                HintId.CROSSWORD_WORK_PART_2,
                {
                    // With no rows there is no label, so the step gets no highlight copy.
                    val highlightView = if (label != null) {
                        label.overlayCopy(content, 0, 0, -1, false, 222)
                    } else {
                        null
                    }
                    hintTextView = highlightView
                    listOf(HintPopup.Step(label, listOfNotNull(highlightView)))
                },
                {
                    // Clicking the row goes through onQuestionClicked, which selects that word and
                    // closes the popup; if the row is solved it has no listener and nothing
                    // happens.
                    hintTextView = null
                    content?.callOnClick()
                },
                {
                    // This callback marks parts 1 and 3 of the crossword hint as dismissed.
                    listOf(HintId.CROSSWORD_WORK_PART_1, HintId.CROSSWORD_WORK_PART_3).forEach {
                        LessonHints.dismissHint(it)
                    }
                },
                3,
                4
            )
        }, 300L)
    }

    /**
     * selectedWord may be null, in which case no row is highlighted and no auto-scroll happens.
     */
    data class Data(
        val widthPercent: Float,
        val crossword: Crossword,
        val selectedWord: ItemDetails?
    )
}
