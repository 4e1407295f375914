/*
 * Runs a translation exercise one phrase at a time: the user reads a phrase, types a translation,
 * checks it, sees a result panel and continues. From initUI, the exercise passed in is used
 * directly, or loaded by slug if it is null. downloadCompleted then picks the current phrase from
 * getSelectedIndex, and updateScene rebuilds the views for it. Checking stores the answer, writes
 * the new position and percent into both the cached preview and the exercise, caches the exercise,
 * posts the answer and moves currentIndex on. Continue shows the next phrase, or the task result
 * popup once none is left, and that popup leads to the final phrase list.
 */
package app.fragments.tr

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.evsator.WrongUserAnswer2
import kotlin.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import androidx.fragment.app.Fragment
import app.api.ApiClient
import app.evsator.GrammarContentSource
import app.evsator.HintId
import app.evsator.ContinuationDispatcher
import app.evsator.TaskProgress
import app.evsator.TranslateExercise
import app.evsator.TranslatePreview
import app.evsator.TranslatePhrase
import app.fragments.BaseFragment
import app.fragments.lists.PhrasesFinalListFragment
import app.layouts.ActionBarLayout
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.InteractiveTextView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import app.layouts.popups.words.AddWordPopup
import app.billing.AppContext
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.LimitType
import app.billing.TemplateParser
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import views.overlayCopy
import app.callbacks2.setGradientBackground
import com.puzzleenglish.main.R
import localization.Strings
import utils.goBack
import utils.show
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import limits.AppLimits
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import kotlin.math.min

fun getWrongAnswer(wrongUserAnswer: WrongUserAnswer2?): SpannableString? {
    wrongUserAnswer ?: return null
    var text = ""
    wrongUserAnswer.words.forEachIndexed { index: Int, stringBooleanPair: Pair<String, Boolean> ->
        text += stringBooleanPair.first
        if (index < wrongUserAnswer.words.size - 1) text += " "
    }
    val spannable = SpannableString(text)
    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#111111")), 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    // words are joined by single spaces; each wrong word is colored red
    var startIndex = 0
    for (pair in wrongUserAnswer.words) {
        val endIndex = startIndex + pair.first.length
        if (!pair.second) spannable.setSpan(ForegroundColorSpan(Color.parseColor("#E34034")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Same as startIndex = endIndex + 1, which skips the word and its one space. After "I" (0
        // to 1) the next word starts at 2, and after "goes" (2 to 6) at 7.
        startIndex += endIndex - startIndex + 1
    }
    return spannable
}

class TranslateWorkFragment(translate: TranslateExercise) : BaseFragment() {

    override val progressEnabled = true
    override val closeButtonEnabled = true
    override val closeTitle = Strings.get("exit_task_title")
    override val closeMessage = Strings.get("exit_task_subtitle")
    override val tabBarVisible = false

    /**
     * Kept separately so that startDownload can load by id when translate is null.
     */
    private val translateSlug = translate.id
    /**
     * The current exercise. downloadCompleted replaces it, and every step that saves progress or
     * moves on reads it.
     */
    private var translate : TranslateExercise? = translate
    private var scrollView : ScrollContainer? = null
    private var container : LineContainerLayout? = null
    /**
     * Set by createContent, as is nextButton. applyConstraints, updateNextButtonState and the hint
     * steps read both, so none of them may run before the first createContent.
     */
    private lateinit var descriptionLbl : StyledTextView
    private var editText : ValidatedEditText? = null
    private var hintsLbl : StyledTextView? = null
    private lateinit var nextButton : LabelBox

    /**
     * The phrase on screen. Null means the index has run past the phrase list, which leads to the
     * task result popup.
     */
    private var currentPhrase : TranslatePhrase? = null

    /**
     * Drops every view and the references to them. hintsLbl is left unchanged here, since
     * createContent always reassigns it.
     */
    private fun clearUI()
    {
        layout.removeAllViews()
        scrollView = null
        container = null
        editText = null
    }

    private fun createContent()
    {
        // Requires a current phrase. updateScene calls this only when there is one.
        val phrase = currentPhrase!!

        // --- TEXT CONTAINER ---
        val descTxt = StyledTextView(phrase.phrase)
        descriptionLbl = descTxt
        descTxt.setTextSize(16f)
        descTxt.setTextColor(Color.parseColor("#111111"))
        descTxt.setCornerRadiusAndColor(AppTypography.spacingLarge(), Color.parseColor("#F3F7FC"))
        val padding = AppTypography.scaled(24)
        descTxt.setPadding(padding, padding, padding, padding)
        container?.addView(descTxt)

        // --- EDIT TEXT CONTAINER ---
        val inpPlaceholder = Strings.get("translate_input_hint")

        // The placeholder gets a regular-weight size-18 span over its full length.
        val spInp = SpannableString(inpPlaceholder)
        spInp.setSpan(FontSpan(FontWeight.REGULAR, 18), 0, spInp.length, 0)

        val inp = ValidatedEditText(FontWeight.MEDIUM)
        editText = inp

        inp.setSingleLine(false)
        inp.setTextSize(18f)
        inp.setGravity(Gravity.TOP)
        inp.setHint(spInp)
        inp.setPaddingRelative(
            AppTypography.scaled(24), AppTypography.spacingSmall(),
            AppTypography.scaled(24), AppTypography.spacingSmall()
        )
        inp.setTextColor(Color.parseColor("#111111"))
        inp.setHintTextColor(Color.parseColor("#878787"))

        // Starts unfocused. Gaining and losing focus switch the style, and every text change
        // re-evaluates the button.
        inp.applyUnfocusedStyle()
        inp.setOnFocusStartCallback {
            onEditFocusGained()
        }
        inp.setOnFocusEndCallback {
            onEditFocusLost()
        }
        inp.setOnTextChanged {
            onEditTextChanged()
        }
        container?.addView(inp)

        // --- HINTS CONTAINER ---
        val hints = currentPhrase?.hints?.joinToString(", ")
        // With no hints or an empty list, no label is made and hintsLbl becomes null, so the
        // button is placed straight under the input.
        if (!hints.isNullOrEmpty())
        {
            val hintsPtn = Strings.get("translate_use_in_work") + ": " + hints
            val hintsLbl = InteractiveTextView("")
            this.hintsLbl = hintsLbl
            hintsLbl.setTextSize(16f)
            // The label shows the parsed expressions' words joined by spaces. spRanges is filled
            // by AppLimits.collectRanges from each expression's word length and is passed with
            // that text to setSpannedText.
            val hintsPtns = TemplateParser.parseExpressions(hintsPtn)
            val hintsTxt = hintsPtns.joinToString(" ") { it.word }
            val spRanges = ArrayList<IntRange>()
            AppLimits.collectRanges(hintsPtns, { it.word.length }, { spRanges.add(it) })
            hintsLbl.setSpannedText(hintsTxt, spRanges)
            // Opening a hint popup clears the input's focus.
            hintsLbl.setPopupOpenedCallback {
                onEditFocusCleared()
            }
            container?.addView(hintsLbl)
        }
        else {
            hintsLbl = null
        }

        // --- NEXT BUTTON ---
        val btn = LabelBox()
        nextButton = btn
        btn.setTextStyle(Strings.get("training_check"), FontWeight.REGULAR, 20f)
        btn.setOnClickListener {
            onNextButtonClick()
        }
        container?.addView(btn)

        // The button starts disabled and stays so until the input holds non-blank text.
        updateNextButtonState(false)

        // --- CONSTRAINTS ---
        container?.let { content ->
            val set = ConstraintSet()
            set.clone(content)
            applyConstraints(set)
            set.applyTo(content)
        }
    }

    /**
     * Stacks the description, input, optional hints and button from the top, each below the one
     * before. The input and hints take their horizontal edges from the view above. The description
     * and button are sized on their own: fixed scaled widths, centered, on tablets, and full width
     * with spacingSmall margins on phones.
     */
    private fun applyConstraints(set: ConstraintSet)
    {
        val desc = descriptionLbl
        if (tablet) {
            set.constrainWidth(desc.id, AppTypography.scaled(560))
            set.centerHorizontally(desc.id, PARENT_ID)
        } else {
            set.connect(desc.id, START, PARENT_ID, START, AppTypography.spacingSmall())
            set.connect(desc.id, END, PARENT_ID, END, AppTypography.spacingSmall())
            set.constrainWidth(desc.id, MATCH_CONSTRAINT)
        }
        set.connect(desc.id, TOP, PARENT_ID, TOP, AppTypography.scaled(24))
        set.constrainHeight(desc.id, WRAP_CONTENT)

        val inp = editText!!
        set.connect(inp.id, START, desc.id, START)
        set.connect(inp.id, END, desc.id, END)
        set.connect(inp.id, TOP, desc.id, BOTTOM, AppTypography.scaled(24))
        set.constrainWidth(inp.id, MATCH_CONSTRAINT)
        // The multi-line, top-gravity input keeps a fixed height of 178 scaled px.
        set.constrainHeight(inp.id, AppTypography.scaled(178))

        hintsLbl?.let { hintsLbl ->
            set.connect(hintsLbl.id, START, inp.id, START)
            set.connect(hintsLbl.id, END, inp.id, END)
            set.connect(hintsLbl.id, TOP, inp.id, BOTTOM, AppTypography.spacingSmall())
            set.constrainWidth(hintsLbl.id, MATCH_CONSTRAINT)
            set.constrainHeight(hintsLbl.id, WRAP_CONTENT)
        }

        val btn = nextButton
        if (tablet) {
            set.constrainWidth(btn.id, AppTypography.scaled(343))
            set.centerHorizontally(btn.id, PARENT_ID)
        } else {
            set.connect(btn.id, START, PARENT_ID, START, AppTypography.spacingSmall())
            set.connect(btn.id, END, PARENT_ID, END, AppTypography.spacingSmall())
            set.constrainWidth(btn.id, MATCH_CONSTRAINT)
        }
        // The button follows the hints label when there is one, and the input otherwise.
        set.connect(btn.id, TOP, (hintsLbl ?: inp).id, BOTTOM, AppTypography.spacingSmall())
        set.connect(btn.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(12))
        set.constrainHeight(btn.id, AppTypography.scaled(48))
        // Bias 1 keeps the button against its bottom constraint whenever the container leaves
        // vertical slack.
        set.setVerticalBias(btn.id, 1f)
    }

    private fun downloadCompleted(translate: TranslateExercise)
    {
        // A finished task starts over from the beginning
        if (translate.progressPercent == 100 && translate.progress != null) {
            translate.progress!!.percent = 0f
            translate.progress!!.position = -1
        }
        this.translate = translate
        val phrases = translate.phrases
        // getSelectedIndex must not return null. An index outside the phrase list gives a null
        // phrase, and updateScene then leaves the screen empty.
        currentPhrase = phrases.getOrNull(translate.getSelectedIndex()!!)
        updateScene()
    }

    private fun downloadError()
    {
        showNoConnection {
            startDownload()
        }
    }

    /**
     * Waits 200 ms after the scene is built, then shows the work hint tour. While the tour is
     * built, the button is enabled and a copy of the hints label is laid over the container as a
     * target. The second lambda removes that copy and disables the button again.
     */
    private fun initHint()
    {
        var hintView : View? = null
        layout.postDelayed({
            showHint(HintId.TR_WORK, {
                updateNextButtonState(true)
                hintView = hintsLbl?.overlayCopy(
                    container,
                    AppTypography.scaled(if (tablet) 16 else 8),
                    if (tablet) 0 else AppTypography.scaled(7),
                    0,
                    tablet
                )
                buildHintSteps(hintView)
            }, {
                hintView?.let {
                    container?.removeView(it)
                }
                hintView = null

                updateNextButtonState(false)
            })
        }, 200)
    }

    /**
     * Three steps: first the description and input together, then the hints overlay, whose third
     * argument is false when there is no hints label, and last the next button.
     */
    private fun buildHintSteps(hintView: View?)
        : List<HintPopup.Step>
    {
        val creationStep = HintPopup.Step(null, listOf(editText, descriptionLbl))
        val translateStep = HintPopup.Step(hintView, listOf(hintView), hintView != null)
        val continueStep = HintPopup.Step(nextButton, listOf(nextButton))
        return listOf(
            creationStep, translateStep, continueStep
        )
    }

    private fun onEditFocusGained()
    {
        editText?.applyFocusedStyle()
    }

    /**
     * Restores the unfocused style and enables the button only for non-blank text, so "  " keeps
     * it disabled.
     */
    private fun onEditFocusLost()
    {
        editText?.applyUnfocusedStyle()

        val content = editText?.text.toString()
        updateNextButtonState(!content.isBlank())
    }

    private fun onEditFocusCleared()
    {
        editText?.clearFocus()
    }

    private fun onEditTextChanged()
    {
        val content = editText?.text.toString()
        updateNextButtonState(!content.isBlank())
    }

    private fun onSceneClick()
    {
        editText?.clearFocus()
    }

    private fun onNextButtonClick()
    {
        // The input is locked before sending so the answer cannot change while the result is
        // shown. The next scene builds a new input.
        editText?.isEnabled = false
        editText?.clearFocus()

        sendUserAnswer()
    }

    /**
     * Saves the typed text on the phrase. When an exercise is loaded, it then updates progress
     * locally and on the server before advancing the index. The result panel appears 150 ms later.
     */
    private fun sendUserAnswer()
    {
        currentPhrase?.userAnswer = "${editText?.text}"

        translate?.let {
            val currentPhrase = currentPhrase!!
            val ct = GrammarContentSource
            // The phrase's level is used as the position index for both progress objects and for
            // the posted fields.
            val pieceIndex = currentPhrase.level
            val slug = it.title

            // Keep the cached preview of this task in step with the new position
            val preview = (ct.items as List<TranslatePreview>).firstOrNull { entry -> entry.title == slug }
            if (preview != null) {
                val previewProgress = TaskProgress()
                preview.progress = previewProgress
                previewProgress.position = pieceIndex
                val count = preview.wordCount
                // Percent is the share of wordCount reached, rounded down and capped at 100. For
                // example, position 2 with a count of 8 gives 3 / 8 × 100 = 37.5, stored as 37. A
                // zero count gives 0.
                previewProgress.percent = if (count > 0) {
                    min(((pieceIndex + 1).toFloat() / count * 100f).toInt(), 100).toFloat()
                } else {
                    0f
                }
                ct.launchLoad(listOf(preview))
            }

            // The exercise itself gets a fresh progress object, computed the same way from its own
            // wordCount.
            val progressUpd = TaskProgress()
            it.progress = progressUpd
            progressUpd.position = pieceIndex
            val count = it.wordCount
            progressUpd.percent = if (count > 0) {
                min(((pieceIndex + 1).toFloat() / count * 100f).toInt(), 100).toFloat()
            } else {
                0f
            }

            // The updated exercise is cached under its title only when encoding succeeds. A null
            // result skips the save.
            val json = AppUtils.encodeToJson(ct.detailSerializer, it)
            if (json != null) {
                CacheManager.saveEntry(ct.repository, json, slug)
            }

            val fields = JsonObject(mapOf(
                "userText" to JsonPrimitive(currentPhrase.userAnswer),
                "pieceIndex" to JsonPrimitive(pieceIndex),
                "isIncorrect" to JsonPrimitive(currentPhrase.checkAnswer() != null),
                "prevIsIncorrect" to JsonPrimitive(false)
            ))
            // prepare() runs on the shared client before a fresh ApiClient posts the restart, whose reply posts the answer.
            ct.secondaryCache.notifyObservers()
            ApiClient().post(ContinuationDispatcher(3, it, fields), "/process/writings/$slug/restart")

            // Moves currentIndex one past the selected index. onContinueClicked reads
            // getSelectedIndex again to pick the next phrase.
            it.currentIndex = it.getSelectedIndex()!! + 1
        }

        updateProgressPanel()

        layout.postDelayed({
            showResultScreen()
        }, 150)
    }

    private fun onContinueClicked()
    {
        // A phrase at the new index rebuilds the scene. Running past the end, where getOrNull
        // gives null, or having no exercise shows the task result popup instead.
        currentPhrase = translate?.let {
            it.phrases.getOrNull(it.getSelectedIndex()!!)
        }

        if (currentPhrase != null) {
            updateScene()
        }
        else {
            showTaskResultPopup()
        }
    }

    /**
     * Colors the input by the outcome and adds a result panel to the layout. The panel holds an
     * icon, a message, the expected answer after a mistake, and a continue button in the matching
     * tint.
     */
    private fun showResultScreen()
    {
        // A matched option (non-null from findMatchingOption()) takes the correct branch.
        val isCorrect = currentPhrase?.findMatchingOption() != null

        val tint : Int
        val message : String
        val correctAnswer : String?
        val mistakeType : Int
        if (isCorrect) {
            // On a correct answer the whole typed text gets the tint span.
            val length = editText?.text?.toString()?.length!!
            editText?.text?.setSpan(
                ForegroundColorSpan(Color.parseColor("#3CBB5F")),
                0,
                length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            tint = Color.parseColor("#3CBB5F")
            message = Strings.get("gramotey_correct")
            mistakeType = R.drawable.ic_trainer_correct
            correctAnswer = null
        }
        else {
            val wrongAnswer = currentPhrase?.checkAnswer()
            val userAnswer = getWrongAnswer(wrongAnswer)
            // On a wrong answer the input's text is replaced by the marked-up answer, and each
            // color span is applied again to the editable at the same offsets.
            editText?.setText(userAnswer)
            userAnswer?.getSpans(0, userAnswer.length, ForegroundColorSpan::class.java)?.forEach { span ->
                val start = userAnswer.getSpanStart(span)
                val end = userAnswer.getSpanEnd(span)
                editText?.text?.setSpan(
                    ForegroundColorSpan(span.foregroundColor),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

            tint = Color.parseColor("#E34034")
            message = Strings.get("trainer_correct_answer")

            // bestMatch is shown as the correct answer. When it is null, no answer label is added.
            correctAnswer = wrongAnswer?.bestMatch
            mistakeType = R.drawable.ic_trainer_wrong
        }

        // The panel is only as tall as its contents.
        val resLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        // Elevation draws the panel above the exercise views already in layout.
        resLayout.elevation = 15f
        layout.addView(resLayout)
        setCornerRadius(resLayout, 0)

        val btn = LabelBox()
        btn.setLabel(Strings.get("continue"), FontWeight.REGULAR, 20f)
        btn.setTextColor(Color.WHITE)
        btn.setColor(tint)
        btn.setOnClickListener {
            onContinueClicked()
        }
        resLayout.addView(btn)

        val msgImg = CachedImageView(mistakeType, true)
        resLayout.addView(msgImg)

        val descLbl = StyledTextView(message, FontWeight.MEDIUM)
        descLbl.setTextSize(20f)
        descLbl.setTextColor(tint)
        resLayout.addView(descLbl)

        var wrongAnswerLbl : StyledTextView? = null
        if (correctAnswer != null) {
            wrongAnswerLbl = StyledTextView(correctAnswer, FontWeight.MEDIUM)
            wrongAnswerLbl.setTextSize(18f)
            wrongAnswerLbl.setTextColor(Color.parseColor("#111111"))
            resLayout.addView(wrongAnswerLbl)
        }

        val subDesc : StyledTextView? = null

        val resLine : DividerView? = null

        val set = ConstraintSet()
        set.clone(resLayout)

        if (tablet) {
            set.constrainWidth(btn.id, AppTypography.scaled(343))
            set.centerHorizontally(btn.id, PARENT_ID)
        } else {
            set.connect(btn.id, START, PARENT_ID, START, AppTypography.spacingSmall())
            set.connect(btn.id, END, PARENT_ID, END, AppTypography.spacingSmall())
            set.constrainWidth(btn.id, MATCH_CONSTRAINT)
        }
        set.connect(btn.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(12))
        set.constrainHeight(btn.id, AppTypography.scaled(48))

        // The icon sits 24 scaled px below the top, aligned to the button's start. The message
        // fills the space to its right and is centered on the icon.
        set.connect(msgImg.id, START, btn.id, START)
        set.connect(msgImg.id, TOP, PARENT_ID, TOP, AppTypography.scaled(24))

        set.connect(descLbl.id, START, msgImg.id, END, AppTypography.spacingSmall())
        set.connect(descLbl.id, END, btn.id, END)
        set.centerVertically(descLbl.id, msgImg.id)
        set.constrainWidth(descLbl.id, MATCH_CONSTRAINT)
        set.constrainHeight(descLbl.id, WRAP_CONTENT)

        wrongAnswerLbl?.let { answerLbl ->
            set.connect(answerLbl.id, START, btn.id, START)
            set.connect(answerLbl.id, END, btn.id, END)
            set.connect(answerLbl.id, TOP, msgImg.id, BOTTOM, AppTypography.spacingSmall())
            set.constrainWidth(answerLbl.id, MATCH_CONSTRAINT)
            set.constrainHeight(answerLbl.id, WRAP_CONTENT)
        }

        subDesc?.let { descWrong ->
            val prevElement = wrongAnswerLbl?.id ?: msgImg.id
            val spacing = if (wrongAnswerLbl != null) AppTypography.scaled(48)
            else AppTypography.spacingSmall()

            set.connect(descWrong.id, START, btn.id, START)
            set.connect(descWrong.id, END, btn.id, END)

            set.connect(descWrong.id, TOP, prevElement, BOTTOM, spacing)
            set.constrainWidth(descWrong.id, MATCH_CONSTRAINT)
            set.constrainHeight(descWrong.id, WRAP_CONTENT)
        }

        // The button's top follows the lowest element present. The panel's wrap-content height
        // thus covers the icon, the answer label when there is one, and the button with its 12
        // scaled px bottom margin.
        if (subDesc != null) {
            set.connect(btn.id, TOP, subDesc.id, BOTTOM, AppTypography.scaled(36))
        }
        else if (wrongAnswerLbl != null) {
            set.connect(btn.id, TOP, wrongAnswerLbl.id, BOTTOM, AppTypography.scaled(24))
        }
        else {
            set.connect(btn.id, TOP, msgImg.id, BOTTOM, AppTypography.scaled(24))
        }

        resLine?.let { line ->
            set.connect(line.id, START, PARENT_ID, START)
            set.connect(line.id, END, PARENT_ID, END)
            set.centerVertically(line.id, wrongAnswerLbl!!.id, BOTTOM, 0, subDesc!!.id, TOP, 0, 0.5f)
            set.constrainWidth(line.id, MATCH_CONSTRAINT)
        }

        set.applyTo(resLayout)
    }

    private fun updateNextButtonState(active : Boolean)
    {
        // Enabled state and colors change together, so a disabled button also looks inactive.
        val btn = nextButton
        if (active) {
            btn.isEnabled = true
            btn.setColor(Color.parseColor("#3CBB5F"))
            btn.setTextColor(Color.WHITE)
        }
        else {
            btn.isEnabled = false
            btn.setColor(Color.parseColor("#EBEBEB"))
            btn.setTextColor(Color.parseColor("#B2B2B2"))
        }
    }

    private fun updateScene()
    {
        // Always clears the views and refreshes the progress panel. Views are rebuilt only when
        // there is a current phrase.
        clearUI()
        updateProgressPanel()

        if (currentPhrase != null) {
            // Takes the focus so the input field is not focused on its own
            val focusHolder = LineContainerLayout(0, 0)
            focusHolder.isFocusable = true
            focusHolder.isFocusableInTouchMode = true
            layout.addView(focusHolder)

            scrollView = ScrollContainer()
            layout.addView(scrollView)

            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the content grows with its children
            // inside the scroll container.
            val content = LineContainerLayout(height = -2)
            container = content
            // Tapping empty space clears the input's focus.
            content.setOnClickListener {
                onSceneClick()
            }
            scrollView?.addView(content)

            // createContent must run before initHint, whose steps use the views it creates.
            createContent()
            initHint()
        }
    }

    private fun showFinalPhrasesList(popup : TaskResultPopup)
    {
        // Clearing the close callback means onResultPopupClosed no longer runs for this popup once
        // the list is opened.
        popup.setCloseCallback(null)

        // The list gets the exercise paired with true, an add-all action that opens AddWordPopup
        // with every phrase, and a next-task action that goes back with true.
        val frag = PhrasesFinalListFragment(
            Pair(true, translate),
            Strings.get("danetka_add_all_words"),
            { showCollectionPopup(it) },
            Strings.get("next_task"),
            { onFinalListClosedFragment(it) },
        )
        frag.show(requireActivity().supportFragmentManager, tablet)
    }

    private fun showCollectionPopup(frag: Fragment)
    {
        PopupManager.instance.showPopup(
            AddWordPopup(
                translate?.phrases ?: emptyList()
            )
        )
    }

    private fun onFinalListClosedFragment(frag: Fragment)
    {
        frag.requireActivity().supportFragmentManager.goBack(true)
    }

    private fun onResultPopupClosed()
    {
        // Goes back with the tablet flag when the result popup closes without the list having been
        // opened.
        requireActivity().supportFragmentManager.goBack(tablet)
    }

    private fun showTaskResultPopup()
    {
        val content = translate!!
        val popup = TaskResultPopup(content, true)
        popup.setLabelCallback {
            showFinalPhrasesList(popup)
        }
        popup.setCloseCallback {
            onResultPopupClosed()
        }
        PopupManager.instance.showPopup(popup)
    }

    override fun initUI()
    {
        // Counts a translate task in AppLimits before loading.
        AppLimits.trackTask(LimitType.TRANSLATE)
        startDownload()
    }

    private fun startDownload()
    {
        // A non-null exercise is used as it is. Only a null one is loaded by slug, with the loader
        // shown until either weak callback runs.
        val content1 = translate ?: run {
            showLoader()
            GrammarContentSource.loadWriting(translateSlug, weakCallback { contentDown: TranslateExercise ->
                removeLoader()
                downloadCompleted(contentDown)
            }, weakCallback {
                removeLoader()
                downloadError()
            })
            return
        }
        downloadCompleted(content1)
    }


    override fun fragmentInactive()
    {
        super<BaseFragment>.fragmentInactive()

        // Clears the input's focus when the fragment goes inactive.
        editText?.clearFocus()
    }

    override fun updateProgressPanel()
    {
        super.updateProgressPanel()

        // Passes the exercise's percent to the toolbar, but only when the action bar's custom view
        // is an ActionBarLayout.
        if (translate != null) {
            val toolbarWr = AppContext.activity
                ?.supportActionBar?.customView
            val toolbar = toolbarWr as? ActionBarLayout
            toolbar?.setProgress(translate!!.progressPercent)
        }
    }

}
