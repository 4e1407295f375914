/*
 * Runs one vocabulary training session: it downloads a word bank, shows its words one at a time as
 * one of five exercise screens, and reports the collected error counts to the server once no word
 * is left to show. Data flows from startDownload into the training field, then showWord picks the
 * next word and calls the showTrainingStep method matching its stepType. Each answer screen
 * records its result on the word, refreshes the progress bar and reveals a continue button that
 * calls showWord again. Every step screen is built inside container, which clearUI empties before
 * each new word; the step-4 input field lives in the root layout.
 */
package app.fragments.words.training

import android.graphics.Color
import app.audio.AudioPlayerManager
import android.text.InputType
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.fragments.BaseFragment
import app.layouts.ActionBarLayout
import app.layouts.AnswerButtonGroup
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.LetterBoxesLayout
import app.layouts.LineContainerLayout
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.AssociationPopup
import app.layouts.popups.HintPopup.Step
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.TaskResultPopup
import app.buttons.SoundButton
import app.buttons.TurtleSlowItem
import com.puzzleenglish.main.R
import app.billing.AppContext
import constraints.constrainBottomMargin
import constraints.constrainHorizontally
import constraints.constrainStartMargin
import constraints.constrainTopToTop
import constraints.constrainSize
import app.evsator.DictionaryCollectionPreview
import app.evsator.HiddenTitle
import app.evsator.HintId
import app.evsator.LessonHints
import models.TrainingType
import app.evsator.TrainingWord
import app.evsator.WordBank
import app.api.ApiClient
import network.RequestParams
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.cornerRadius
import app.callbacks2.dp
import app.callbacks2.removeElevation
import app.callbacks2.setStrokeBackground
import localization.Strings
import utils.popFragment
import utils.pushFragment
import views.createLinearContainer
import constraints.ConstraintHelper.createLabel
import views.createText

/**
 * Fragment for one training session, configured by trainingType and an optional collection
 * preview. The preview decides which exam or collection endpoints are used and which finish screen
 * follows. It keeps per-session view references that showWord resets on every word through
 * clearUI.
 */
class TrainingWordsWorkFragment(
    private val trainingType: TrainingType,
    private val collectionPreview: DictionaryCollectionPreview? = null
) : BaseFragment() {

    /**
     * Root scroll view holding container; steps scroll it to the bottom after an answer and back
     * to the top when the next word starts.
     */
    private lateinit var scrollView: ScrollContainer
    /**
     * Vertical content area that every step screen is built into; clearUI empties it between
     * words.
     */
    private lateinit var container: LineContainerLayout
    /**
     * Word bank for this session; stays null until startDownload succeeds, and updateProgressPanel
     * returns early while it is null.
     */
    private var training: WordBank? = null
    /**
     * Hidden text field used only by the step-4 spelling screen; it is attached to the root
     * layout, not to container.
     */
    private var editText: ValidatedEditText? = null
    /**
     * Answer button group of steps 1 and 2, kept so fragmentOrientationChanged can lay it out
     * again.
     */
    private var buttonSelector: AnswerButtonGroup? = null
    /**
     * Continue button of the current step; the answer handlers make it visible once a result is
     * recorded.
     */
    private var bottomActionLayout: LabeledButtonView? = null

    override val progressEnabled: Boolean = true
    override val tabBarVisible: Boolean = false
    override val closeButtonEnabled: Boolean = true
    override val closeTitle: String = Strings["exit_task_title"]
    override val closeMessage: String = Strings["exit_task_subtitle"]

    /**
     * Tears down the previous word's screen before a new one is built, and stops any pronunciation
     * still playing.
     */
    private fun clearUI() {
        AudioPlayerManager.stop()
        container.removeAllViews()
        editText?.let {
            it.clearFocus()
            // The input field sits in the root layout rather than in container, so removeAllViews
            // above would not detach it.
            layout.removeView(it)
        }
        // Nulling the references keeps later callbacks and orientation changes from acting on
        // views of a word that is no longer shown.
        editText = null
        buttonSelector = null
        bottomActionLayout = null
    }

    /**
     * Adds a small grey centered caption to the given container and stretches it between the side
     * margins. Only the horizontal constraints are set; each step adds the vertical ones.
     */
    private fun createTaskDescriptionLbl(container: LineContainerLayout, text: String): StyledTextView {
        val lbl = createText(text, fontSize = 14f)
        lbl.setTextColor(Color.parseColor("#878787"))
        lbl.textAlignment = View.TEXT_ALIGNMENT_CENTER
        container.addView(lbl)

        // The label is added before cloning because ConstraintSet.clone copies constraints only
        // for views that are already children.
        val cs = ConstraintSet()
        cs.clone(container)
        cs.connect(lbl.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
        cs.connect(lbl.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
        // MATCH_CONSTRAINT gives zero-width sizing, so the label fills the space between the two
        // columnSpacing margins and the text can wrap and center.
        cs.constrainWidth(lbl.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(lbl.id, ConstraintSet.WRAP_CONTENT)
        cs.applyTo(container)
        return lbl
    }

    /**
     * Same layout as the task caption but at 16sp; it shows the comma-joined extra translations,
     * and step 0 overrides its size and color afterwards.
     */
    private fun createAdditionalTranslationsLbl(container: LineContainerLayout, text: String): StyledTextView {
        val lbl = createText(text, fontSize = 16f)
        lbl.setTextColor(Color.parseColor("#878787"))
        lbl.textAlignment = View.TEXT_ALIGNMENT_CENTER
        container.addView(lbl)

        val cs = ConstraintSet()
        cs.clone(container)
        cs.connect(lbl.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
        cs.connect(lbl.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
        cs.constrainWidth(lbl.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(lbl.id, ConstraintSet.WRAP_CONTENT)
        cs.applyTo(container)
        return lbl
    }

    /**
     * Large dark medium-weight label for the main word or translation of a step, stretched between
     * the side margins like the captions.
     */
    private fun createWorkWordLbl(container: LineContainerLayout, text: String): StyledTextView {
        val lbl = StyledTextView(text, FontWeight.MEDIUM)
        lbl.textSize = 28f
        lbl.setTextColor(Color.parseColor("#111111"))
        lbl.textAlignment = View.TEXT_ALIGNMENT_CENTER
        container.addView(lbl)

        val cs = ConstraintSet()
        cs.clone(container)
        cs.connect(lbl.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
        cs.connect(lbl.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
        cs.constrainWidth(lbl.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(lbl.id, ConstraintSet.WRAP_CONTENT)
        cs.applyTo(container)
        return lbl
    }

    /**
     * Adds a playback button loaded with the word's speaker audio list; it is added without
     * constraints, so the caller must position it.
     */
    private fun createSoundPlaybackButton(container: LineContainerLayout, word: TrainingWord): SoundButton {
        val btn = SoundButton()
        btn.setUrls(word.getSpeakersList())
        container.addView(btn)
        return btn
    }

    /**
     * Slow-playback counterpart of the sound button, fed the same speaker list; used only on the
     * step-4 screen.
     */
    private fun createSoundSlowButton(container: LineContainerLayout, word: TrainingWord): TurtleSlowItem {
        val btn = TurtleSlowItem(null)
        btn.setUrls(word.getSpeakersList())
        container.addView(btn)
        return btn
    }

    /**
     * Adds the row of letter boxes built from (character, isLetter) pairs and stretches it between
     * the margins; vertical placement is left to the caller.
     */
    private fun createWordAssembleLayout(container: LineContainerLayout, letters: List<Pair<String, Boolean>>): LetterBoxesLayout {
        val lout = LetterBoxesLayout(letters)
        container.addView(lout)

        val cs = ConstraintSet()
        cs.clone(container)
        cs.connect(lout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
        cs.connect(lout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
        cs.constrainWidth(lout.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.applyTo(container)

        return lout
    }

    /**
     * Builds the continue button shared by steps 1–4. Tapping it loads the next word through
     * showWord and then returns the scroll position to the top.
     */
    private fun createBottomActionLayout(container: LineContainerLayout): LabeledButtonView {
        val lout = LabeledButtonView(buttonText = Strings["continue"])
        // Hidden until the step's answer handler records a result, so the user cannot move on
        // before answering.
        lout.visibility = View.INVISIBLE
        lout.removeElevation()
        lout.setButtonTapCallback {
            showWord()
            // Posted so the scroll runs after the new word's views have been laid out.
            scrollView.post { scrollView.fullScroll(View.FOCUS_UP) }
        }
        container.addView(lout)
        container.constrainBottomMargin(lout, 0)
        return lout
    }

    /**
     * Adds the association icon, which opens an AssociationPopup for the word when tapped.
     * INVISIBLE rather than GONE keeps its size, so views constrained to it keep their position
     * when the word has no association.
     */
    private fun createAssociationImageView(container: LineContainerLayout, word: TrainingWord): CachedImageView {
        val img = CachedImageView(R.drawable.ic_association, true)
        img.visibility = if (word.isExistsAssoc) View.VISIBLE else View.INVISIBLE
        img.setOnClickListener { PopupManager_getInstance().showPopup(AssociationPopup(word)) }
        container.addView(img)
        container.constrainTopToTop(img)
        return img
    }

    /**
     * Creates one answer button per variant. A variant with hidden = true counts as the correct
     * choice. The first tap records the result, highlights the right answer and reveals the
     * continue button.
     */
    private fun createButtonSelector(
        container: LineContainerLayout,
        word: TrainingWord,
        variants: List<HiddenTitle>
    ): AnswerButtonGroup {
        val group = AnswerButtonGroup()
        container.addView(group)

        for (variant in variants) {
            group.addButton(variant.title, variant) { button ->
                group.resetButtons()
                // Step-1 answers are recorded under index 0; every other caller (only step 2)
                // records under index 1, with the tapped variant's hidden flag as the success
                // value.
                if (word.stepType == 1) {
                    word.recordAnswer(0, variant.hidden)
                } else {
                    word.recordAnswer(1, variant.hidden)
                }

                // A wrong choice is marked, and the correct button is looked up by the HiddenTitle
                // stored as each button's data, so the user sees which answer was right.
                if (!variant.hidden) {
                    group.markWrong(button, false)
                    val correctBtn = group.buttons.find { (it.second as HiddenTitle).hidden }?.first as LabelBox?
                    correctBtn?.let { group.setAnswerButtonCorrect(it) }
                } else {
                    group.setAnswerButtonCorrect(button)
                }
                updateProgressPanel()
                bottomActionLayout?.visibility = View.VISIBLE
                // Posted so the scroll runs after the newly visible continue button has been laid
                // out.
                scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
            }
        }
        // Run after all buttons are added so the group arranges the complete set.
        AnswerButtonGroup.scheduleLayout(group)
        return group
    }

    /**
     * Introduction screen for a word not yet studied. It shows the word with audio and all
     * translations, and offers two choices: start studying it (moves the word to step 1) or mark
     * it as already known.
     */
    private fun showTrainingStep0(word: TrainingWord) {
        var translations = word.translation
        // Example: translation "cat" with filtered extras ["kitten", "puss"] becomes "cat, kitten,
        // puss"; with no extras the translation is shown alone.
        if (word.getFilteredAdditionalTranslations().isNotEmpty()) {
            translations += ", " + word.getFilteredAdditionalTranslations().joinToString(", ")
        }

        val topLout = LineContainerLayout(height = WRAP_CONTENT)
        container.addView(topLout)

        val soundButton = createSoundPlaybackButton(topLout, word)
        val wordLbl = createWorkWordLbl(topLout, word.word)
        val trLbl = createAdditionalTranslationsLbl(topLout, translations)
        trLbl.textSize = 18f
        trLbl.setTextColor(Color.parseColor("#111111"))

        // The 150dp spacer from the top acts as an anchor line; the sound button's bottom is
        // placed on that line and the labels stack below it.
        val spacer = SpacerView(verticalConstraint = dp(150))
        topLout.addView(spacer)

        ConstraintSet().apply {
            clone(topLout)
            connect(spacer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(soundButton.id, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.BOTTOM)
            centerHorizontally(soundButton.id, ConstraintSet.PARENT_ID)
            connect(wordLbl.id, ConstraintSet.TOP, soundButton.id, ConstraintSet.BOTTOM, dp(20))
            connect(trLbl.id, ConstraintSet.TOP, wordLbl.id, ConstraintSet.BOTTOM, dp(6))
            connect(trLbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(topLout)
        }

        // Filled green button labeled with the "trainings_word_study" string.
        val skipBtn = LabelBox()
        skipBtn.setTextStyle(Strings["trainings_word_study"], FontWeight.REGULAR, 20f)
        skipBtn.setTextColor(Color.WHITE)
        skipBtn.setColor(Color.parseColor("#3CBB5F"))
        // Moves the word to step 1 and shows the next word; the word then no longer matches the
        // stepType == 0 filter in showWord.
        skipBtn.setOnClickListener { word.stepType = 1; showWord() }
        container.addView(skipBtn)

        val learnBtn = LabelBox()
        learnBtn.setTextStyle(Strings["trainings_word_know"], FontWeight.REGULAR, 20f)
        learnBtn.setTextColor(Color.parseColor("#3CBB5F"))
        learnBtn.setColor(Color.parseColor("#F1F6F3"))
        // Secondary button labeled with the "trainings_word_know" string; it asks the server to
        // treat the word as known.
        learnBtn.setOnClickListener { markWordKnown(word) }
        container.addView(learnBtn)

        ConstraintSet().apply {
            clone(container)
            connect(topLout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(topLout.id, ConstraintSet.BOTTOM, skipBtn.id, ConstraintSet.TOP, columnSpacing)
            // The top block is anchored to the parent top and the button stack to the bottom
            // (learnBtn 12dp above the edge, skipBtn above it). Bias 0 keeps the block at the top
            // when container is taller than its content.
            setVerticalBias(topLout.id, 0f)

            // Tablets get a fixed 343dp centered button; phones stretch it between the side
            // margins.
            if (tablet) {
                constrainWidth(skipBtn.id, dp(343))
                centerHorizontally(skipBtn.id, ConstraintSet.PARENT_ID)
            } else {
                connect(skipBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
                connect(skipBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                constrainWidth(skipBtn.id, ConstraintSet.MATCH_CONSTRAINT)
            }

            connect(skipBtn.id, ConstraintSet.BOTTOM, learnBtn.id, ConstraintSet.TOP, columnSpacing)
            constrainHeight(skipBtn.id, dp(48))

            // The second button copies the first one's horizontal bounds, so both stay the same
            // width in either layout.
            connect(learnBtn.id, ConstraintSet.START, skipBtn.id, ConstraintSet.START)
            connect(learnBtn.id, ConstraintSet.END, skipBtn.id, ConstraintSet.END)
            connect(learnBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dp(12))
            constrainWidth(learnBtn.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(learnBtn.id, dp(48))

            applyTo(container)
        }

        // No anchor view is passed, so the part-2 hint is never chained from this screen.
        initHint(word, null)
    }

    /**
     * Reports the word as known for this history and swaps in the word the server returns. Touch
     * is blocked and a loader shown until the response arrives.
     */
    private fun markWordKnown(word: TrainingWord) {
        showLoader()
        AppContext.activity?.touchEnabled = false
        // Captured before the request so the replacement goes into the bank that was current when
        // the call started.
        val wordBank = training!!
        val callback = weakCallback {
            removeLoader()
            AppContext.activity?.touchEnabled = true
            // If the bank has no words left after the replacement, the fragment is closed instead
            // of showing another word.
            if (training!!.words.size > 0) {
                showWord()
            } else {
                requireActivity().supportFragmentManager.popFragment(true)
            }
        }
        // On a null response only the loader and touch blocking are removed; the introduction
        // screen stays so the user can try again.
        val errorCallback = weakCallback {
            removeLoader()
            AppContext.activity?.touchEnabled = true
        }
        val params = RequestParams()
        params.put("wordDictionaryId", word.id.toString())
        params.put("historyId", wordBank.id.toString())
        ApiClient().post("/words/training/known-word", params, "") { response: TrainingWord? ->
            if (response != null) {
                // replaceWord receives both the shown word and the server's copy; the callback
                // only runs after this replacement.
                wordBank.replaceWord(word, response)
                callback()
            } else {
                errorCallback()
            }
        }
    }

    /**
     * Multiple-choice screen: the word is shown with audio, and the user picks its translation
     * from the ru variants.
     */
    private fun showTrainingStep1(word: TrainingWord) {
        // Fixed 300dp header; the caption is pinned to its bottom while the sound button and word
        // hang from the 150dp spacer line.
        val topLout = LineContainerLayout(height = dp(300))
        container.addView(topLout)
        val soundButton = createSoundPlaybackButton(topLout, word)
        val wordLbl = createWorkWordLbl(topLout, word.word)
        val descLbl = createTaskDescriptionLbl(topLout, Strings["vocabulary_test_check_title"])

        val spacer = SpacerView(verticalConstraint = dp(150))
        topLout.addView(spacer)

        ConstraintSet().apply {
            clone(topLout)
            connect(spacer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(soundButton.id, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.BOTTOM)
            centerHorizontally(soundButton.id, ConstraintSet.PARENT_ID)
            connect(wordLbl.id, ConstraintSet.TOP, soundButton.id, ConstraintSet.BOTTOM, dp(20))
            connect(descLbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(topLout)
        }

        buttonSelector = createButtonSelector(container, word, word.variants.ru)

        val img = createAssociationImageView(container, word)
        bottomActionLayout = createBottomActionLayout(container)

        // The answer group sits between the header and the continue button with bias 0, so it
        // stays right under the header. The association icon is placed relative to the continue
        // button's top.
        ConstraintSet().apply {
            clone(container)
            connect(topLout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(buttonSelector!!.id, ConstraintSet.TOP, topLout.id, ConstraintSet.BOTTOM)
            connect(buttonSelector!!.id, ConstraintSet.BOTTOM, bottomActionLayout!!.id, ConstraintSet.TOP)
            setVerticalBias(buttonSelector!!.id, 0f)
            connect(img.id, ConstraintSet.TOP, bottomActionLayout!!.id, ConstraintSet.TOP, columnSpacing)
            applyTo(container)
        }

        // The association icon is the anchor for the part-2 hint.
        initHint(word, img)
    }

    /**
     * Reverse multiple-choice screen: the translation and extra translations are shown without
     * audio, and the user picks the word from the en variants. It sets up no hint.
     */
    private fun showTrainingStep2(word: TrainingWord) {
        val topLout = LineContainerLayout(height = dp(300))
        container.addView(topLout)

        val wordLbl = createWorkWordLbl(topLout, word.translation)
        val trLbl = createAdditionalTranslationsLbl(topLout, word.getFilteredAdditionalTranslations().joinToString(", "))
        val descLbl = createTaskDescriptionLbl(topLout, Strings["vocabulary_test_check_title"])

        val spacer = SpacerView(verticalConstraint = dp(150))
        topLout.addView(spacer)

        ConstraintSet().apply {
            clone(topLout)
            connect(spacer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // The translation ends 10dp above the spacer line and the extra translations start
            // 10dp below it, so the pair is centered on that line.
            connect(wordLbl.id, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.BOTTOM, dp(10))
            connect(trLbl.id, ConstraintSet.TOP, spacer.id, ConstraintSet.BOTTOM, dp(10))
            connect(descLbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(topLout)
        }

        buttonSelector = createButtonSelector(container, word, word.variants.en)

        val img = createAssociationImageView(container, word)
        bottomActionLayout = createBottomActionLayout(container)

        ConstraintSet().apply {
            clone(container)
            connect(topLout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(buttonSelector!!.id, ConstraintSet.TOP, topLout.id, ConstraintSet.BOTTOM)
            connect(buttonSelector!!.id, ConstraintSet.BOTTOM, bottomActionLayout!!.id, ConstraintSet.TOP)
            setVerticalBias(buttonSelector!!.id, 0f)
            connect(img.id, ConstraintSet.TOP, bottomActionLayout!!.id, ConstraintSet.TOP, columnSpacing)
            applyTo(container)
        }
    }

    /**
     * Letter-puzzle screen: the word is shown as empty boxes, and the user taps letter tiles in
     * spelling order. A box is filled on each correct tap, and the result is recorded once the
     * last letter is reached.
     */
    private fun showTrainingStep3(word: TrainingWord) {
        // Example: "ice cream" gives nine pairs, with the space at index 3 flagged false; the box
        // layout receives all nine, so box indices match character indices in the word.
        val letters = word.word.map { Pair(it.toString(), it.toString() != " ") }.toMutableList()

        val topLout = LineContainerLayout(height = WRAP_CONTENT)
        container.addView(topLout)

        val wordLbl = createWorkWordLbl(topLout, word.translation)
        val trLbl = createAdditionalTranslationsLbl(topLout, word.getFilteredAdditionalTranslations().joinToString(", "))
        val descLbl = createTaskDescriptionLbl(topLout, Strings["training_step_3_description"])
        val assembleLbl = createWordAssembleLayout(topLout, letters)

        val spacer = SpacerView(verticalConstraint = dp(150))
        topLout.addView(spacer)

        ConstraintSet().apply {
            clone(topLout)
            connect(spacer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(wordLbl.id, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.BOTTOM, dp(10))
            connect(trLbl.id, ConstraintSet.TOP, spacer.id, ConstraintSet.BOTTOM, dp(10))
            // Vertical stack inside the header: translation, extras, caption 50dp lower, then the
            // boxes, whose bottom sets the header's height.
            connect(descLbl.id, ConstraintSet.TOP, trLbl.id, ConstraintSet.BOTTOM, dp(50))
            connect(assembleLbl.id, ConstraintSet.TOP, descLbl.id, ConstraintSet.BOTTOM, columnSpacing)
            connect(assembleLbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(topLout)
        }

        // Local state captured by the tap callback; each call of this method starts a fresh count
        // for the word.
        var currentLetterIndex = 0
        var isStepSuccessful = true

        val puzzle = PuzzleWordsLayout(true, false)
        puzzle.setPuzzleViewWidth(dp(48))
        // Only real letters become tiles: "ice cream" gives i, c, e, c, r, e, a, m.
        puzzle.setData(letters.filter { it.second }.flatMap { listOf(it.first) })
        puzzle.setPuzzleTapCallback { _, tappedLetter ->
            var currentLetter = word.word.getOrNull(currentLetterIndex)?.toString()?.lowercase()
            // Spaces have no tile, so the expected position moves past them before comparing.
            while (currentLetter == " ") {
                currentLetterIndex += 1
                currentLetter = word.word.getOrNull(currentLetterIndex)?.toString()?.lowercase()
            }

            // The comparison ignores case on both sides.
            val isSuccess = currentLetter == tappedLetter.lowercase()
            if (isSuccess) {
                assembleLbl.setLetterCorrect(currentLetterIndex)
                currentLetterIndex += 1
            } else {
                // A single wrong tap marks the whole step as failed, but the index stays put so
                // the user can still finish the word.
                isStepSuccessful = false
            }

            // Once the index passes the last character, the result is recorded under index 2 and
            // the continue button is revealed.
            if (currentLetterIndex >= word.word.length) {
                word.recordAnswer(2, isStepSuccessful)
                updateProgressPanel()
                bottomActionLayout?.visibility = View.VISIBLE
                scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
            }

            return@setPuzzleTapCallback PuzzleTapResult(isSuccess, false, null)
        }
        container.addView(puzzle)
        val img = createAssociationImageView(container, word)
        bottomActionLayout = createBottomActionLayout(container)

        ConstraintSet().apply {
            clone(container)
            connect(topLout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(puzzle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
            connect(puzzle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            connect(puzzle.id, ConstraintSet.TOP, topLout.id, ConstraintSet.BOTTOM, columnSpacing)
            connect(puzzle.id, ConstraintSet.BOTTOM, bottomActionLayout!!.id, ConstraintSet.TOP)
            constrainWidth(puzzle.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(puzzle.id, ConstraintSet.WRAP_CONTENT)
            connect(img.id, ConstraintSet.TOP, bottomActionLayout!!.id, ConstraintSet.TOP, columnSpacing)
            applyTo(container)
        }
    }

    /**
     * Spelling-by-ear screen: the word is played aloud and the user types it with the keyboard
     * into an invisible field. The typed characters are mirrored into the letter boxes and checked
     * once enough letters are entered.
     */
    private fun showTrainingStep4(word: TrainingWord) {
        val letters = word.word.indices.map { Pair(word.word[it].toString(), word.word[it].toString() != " ") }.toMutableList()

        val topLout = LineContainerLayout(height = WRAP_CONTENT)
        container.addView(topLout)

        // Horizontal row holding the normal and slow playback buttons, 14dp apart and vertically
        // centered.
        val soundsContainer = createLinearContainer(WRAP_CONTENT, WRAP_CONTENT, parent = topLout)
        val soundPlaybackBtn = createSoundPlaybackButton(soundsContainer, word)
        val soundSlowBtn = createSoundSlowButton(soundsContainer, word)
        val descLbl = createTaskDescriptionLbl(topLout, Strings["training_step_4_description"])
        val assembleLbl = createWordAssembleLayout(topLout, letters)
        // Tapping the boxes puts focus back on the hidden field, since that field is the only
        // place that takes input.
        assembleLbl.setOnClickListener { editText?.requestFocusDelayed() }
        val img = createAssociationImageView(topLout, word)
        topLout.addView(SpacerView2(0.5F))
        val spacer = SpacerView(verticalConstraint = dp(150))
        topLout.addView(spacer)

        ConstraintSet().apply {
            clone(soundsContainer)
            connect(soundPlaybackBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            centerVertically(soundPlaybackBtn.id, ConstraintSet.PARENT_ID)
            connect(soundSlowBtn.id, ConstraintSet.START, soundPlaybackBtn.id, ConstraintSet.END, dp(14))
            centerVertically(soundSlowBtn.id, ConstraintSet.PARENT_ID)
            applyTo(soundsContainer)
        }

        ConstraintSet().apply {
            clone(topLout)
            connect(spacer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(soundsContainer.id, ConstraintSet.TOP, spacer.id, ConstraintSet.BOTTOM)
            // Top and bottom are both tied to the spacer's bottom, which centers the sound row on
            // the 150dp line.
            connect(soundsContainer.id, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.BOTTOM)
            centerHorizontally(soundsContainer.id, ConstraintSet.PARENT_ID)
            connect(descLbl.id, ConstraintSet.TOP, spacer.id, ConstraintSet.BOTTOM, dp(80))
            connect(assembleLbl.id, ConstraintSet.TOP, descLbl.id, ConstraintSet.BOTTOM, columnSpacing)
            connect(img.id, ConstraintSet.TOP, assembleLbl.id, ConstraintSet.BOTTOM, dp(40))
            connect(img.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(topLout)
        }

        bottomActionLayout = createBottomActionLayout(container)

        ConstraintSet().apply {
            clone(container)
            connect(topLout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(topLout.id, ConstraintSet.BOTTOM, bottomActionLayout!!.id, ConstraintSet.TOP)
            setVerticalBias(topLout.id, 0f)
            applyTo(container)
        }

        // Invisible off-screen field that receives the keyboard input for the letter boxes
        editText = ValidatedEditText().apply {
            setBackgroundColor(Color.TRANSPARENT)
            setTextColor(Color.TRANSPARENT)
            isCursorVisible = false
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            y = -100f

            // Runs on every text change: whitespace-free text is drawn into the boxes and graded
            // once long enough; text containing whitespace is rewritten without it.
            setOnTextChanged {
                val text = editText?.text?.toString()
                val textString = text?.filterNot(Char::isWhitespace)

                if (textString != null) {
                    // The boxes are only redrawn when the text had no whitespace; otherwise the
                    // else branch writes back the cleaned text.
                    if (text == textString) {
                        // All boxes are cleared first, so deleting characters also empties the
                        // boxes they had filled.
                        letters.indices.forEach { assembleLbl.setLetterInvisible(it) }
                        var isSuccess = true
                        var currentIndex = 0
                        // Each typed character goes into the next letter box, skipping space
                        // boxes. Example for "ice cream": typing "icec" fills boxes 0, 1, 2 and 4.
                        textString.forEach { char ->
                            while (currentIndex < letters.size) {
                                if (letters[currentIndex].second) {
                                    break
                                } else {
                                    currentIndex += 1
                                }
                            }

                            val letter = char.toString()
                            val color = assembleLbl.correctColor
                            // Characters typed beyond the last box find no box and are not drawn.
                            val box = assembleLbl.boxes.elementAtOrNull(currentIndex)
                            box?.setTextColor(color)
                            box?.setStrokeBackground(cornerRadius, Color.WHITE, dp(1), color)
                            box?.text = letter.uppercase()
                            currentIndex += 1
                        }

                        // Grading starts when at least as many characters are typed as the word
                        // has letters; box taps are then disabled and focus released.
                        if (textString.length >= letters.filter { it.second }.size) {
                            assembleLbl.setOnClickListener(null)
                            editText?.clearFocus()

                            // Example: "ice cream" typed as "icecraem" fails only at indices 6 and
                            // 7 (e vs a, a vs e), so isSuccess becomes false.
                            var currentWordIndex = 0
                            letters.forEachIndexed { index, item ->
                                if (item.second) {
                                    val letter = item.first.lowercase()
                                    val currentLetter = textString.getOrNull(currentWordIndex)?.toString()?.lowercase()
                                    if (letter == currentLetter) {
                                        assembleLbl.setLetterCorrect(index)
                                    } else {
                                        assembleLbl.setLetterIncorrect(index)
                                        isSuccess = false
                                    }
                                    currentWordIndex += 1
                                }
                            }

                            // The association icon is hidden but keeps its space. On failure, a
                            // label with the correct lowercase word is placed at the icon's top in
                            // its place.
                            img.visibility = View.INVISIBLE
                            if (!isSuccess) {
                                val answerLbl = createLabel(textAlignment = View.TEXT_ALIGNMENT_CENTER)
                                answerLbl.setSpannableText(listOf(
                                    TextSpannableSubstring(
                                        Strings["trainer_correct_answer"] + "\n",
                                        FontSpan(FontWeight.REGULAR, 14),
                                        Color.parseColor("#111111")
                                    ),
                                    TextSpannableSubstring(
                                        word.word.lowercase(),
                                        FontSpan(FontWeight.MEDIUM, 24),
                                        Color.parseColor("#3CBB5F")
                                    )
                                ))
                                topLout.addView(answerLbl)

                                ConstraintSet().apply {
                                    clone(topLout)
                                    connect(answerLbl.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
                                    connect(answerLbl.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                                    connect(answerLbl.id, ConstraintSet.TOP, img.id, ConstraintSet.TOP)
                                    connect(answerLbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                    constrainWidth(answerLbl.id, ConstraintSet.MATCH_CONSTRAINT)
                                    constrainHeight(answerLbl.id, ConstraintSet.WRAP_CONTENT)
                                    applyTo(topLout)
                                }
                            }

                            // The spelling result is recorded under index 3.
                            word.recordAnswer(3, isSuccess)
                            updateProgressPanel()
                            // The continue button appears 150 ms after grading, then the view
                            // scrolls to it.
                            this@TrainingWordsWorkFragment.layout.postDelayed({
                                bottomActionLayout?.visibility = View.VISIBLE
                                scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
                            }, 150)
                        }
                    } else {
                        // Setting the cursor to the end keeps further typing appended after the
                        // cleaned text.
                        editText?.setText(textString)
                        editText?.setSelection(textString.length)
                    }
                }
            }
        }
        // Added to the fragment's root layout, not container, which is why clearUI removes it
        // separately.
        layout.addView(editText)

        layout.constrainHorizontally(editText!!)
        layout.constrainSize(editText!!, 0, 100)
        // Focus is requested so typing can start at once, and the word is played automatically as
        // the prompt.
        editText?.requestFocusDelayed()
        soundPlaybackBtn.playSound()
    }

    /**
     * Clears the previous screen and picks the next word. Words still at stepType 0 come first;
     * otherwise any word with stepType below 5 is taken, cycling through the list with the bank's
     * currentIndex. With nothing left, the session results are sent.
     */
    private fun showWord() {
        clearUI()
        updateProgressPanel()

        var currentWord: TrainingWord? = null
        training?.let {
            // Step = 0, первый тип задания
            val steps0 = it.words.filter { w -> w.stepType == 0 }.ifEmpty { it.words.filter { w -> w.stepType < 5 } }
            // When currentIndex has run past the filtered list, it wraps to 0 and the first
            // remaining word is taken.
            currentWord = steps0.getOrNull(it.currentIndex)
            if (currentWord == null) {
                it.currentIndex = 0
                currentWord = steps0.getOrNull(0)
            }
            // Advanced after every pick, so the next call moves to the next word in the filtered
            // list.
            it.currentIndex += 1
        }

        currentWord?.let {
            // Only step types 0–4 have a screen.
            when (it.stepType) {
                0 -> showTrainingStep0(it)
                1 -> showTrainingStep1(it)
                2 -> showTrainingStep2(it)
                3 -> showTrainingStep3(it)
                4 -> showTrainingStep4(it)
            }
        } ?: run {
            // No word is left: the loader is shown and touch is blocked while the results are
            // sent.
            showLoader()
            AppContext.activity?.touchEnabled = false

            val wordBank = training!!
            val callback = weakCallback {
                removeLoader()
                AppContext.activity?.touchEnabled = true
                // After a successful send: an exam with a preview opens the exam finish screen, an
                // exam without one just closes. Other types show the result popup, which either
                // opens the word list or closes the fragment.
                if (trainingType == TrainingType.EXAM) {
                    if (collectionPreview != null) {
                        requireActivity().supportFragmentManager.pushFragment(
                            TrainingFinishExamFragment(training!!.words, collectionPreview),
                            true
                        )
                    } else {
                        requireActivity().supportFragmentManager.popFragment(tablet)
                    }
                } else {
                    val popup = TaskResultPopup(training!!, true)
                    popup.setLabelCallback {
                        // The close callback is cleared first, so closing the popup while opening
                        // the word list does not also pop this fragment.
                        popup.setCloseCallback(null)
                        requireActivity().supportFragmentManager.pushFragment(
                            TrainingFinishWordsListFragment(training!!.words),
                            tablet
                        )
                    }
                    popup.setCloseCallback {
                        requireActivity().supportFragmentManager.popFragment(tablet)
                    }
                    PopupManager_getInstance().showPopup(popup)
                }
            }
            // On failure, the no-connection screen is shown, and its retry reruns showWord, which
            // finds no word and sends again.
            val errorCallback = weakCallback {
                removeLoader()
                AppContext.activity?.touchEnabled = true
                showNoConnection {
                    showWord()
                }
            }

            // Builds a JSON object keyed by word id. Example: id 7 with errors [0,1,0,2] gives
            // "7":{"type1":0,"type2":1,"type3":0,"type4":2}, and all entries are joined inside one
            // pair of braces.
            val strings = wordBank.words.map { "\"${it.id}\":{\"type1\":${it.errors[0]},\"type2\":${it.errors[1]},\"type3\":${it.errors[2]},\"type4\":${it.errors[3]}}" }
            val errorsString = "{" + strings.joinToString(",") + "}"

            if (trainingType == TrainingType.EXAM && collectionPreview != null) {
                // Для коллекций отсылаем нужные параметры
                val params = RequestParams()
                params.put("idExam", collectionPreview.examId.toString())
                params.put("errors", errorsString)

                // The preview's last date and count are updated locally before the request is
                // made.
                collectionPreview.trainingLastDate = Strings["today"]
                collectionPreview.trainingsCount += 1
                ApiClient().patch("/words/exams/finish", params, "") { response ->
                    if (response != null) callback() else errorCallback()
                }
            } else {
                val rType = when (trainingType.ordinal) {
                    0 -> "old_words"
                    1 -> "new_words"
                    2 -> ""
                    else -> throw NoWhenBranchMatchedException()
                }
                // Form pairs for the training endpoint, holding the history id and the same errors
                // JSON.
                val params = arrayListOf(
                    Pair("isMobile", "1"),
                    Pair("rType", rType),
                    Pair("idHistory", wordBank.id.toString()),
                    Pair("errorsRepetition", errorsString)
                )
                // The collection id is sent only when the fragment was opened with a preview.
                if (collectionPreview != null) {
                    params.add(Pair("idSet", collectionPreview.id.toString()))
                }
                ApiClient().postPairs("/words/training", params) { response ->
                    if (response != null) callback() else errorCallback()
                }
            }
        }
    }

    /**
     * Loads the word bank for the training type's ordinal and shows the first word on success or a
     * retryable no-connection screen on failure. The loader is removed in every outcome.
     */
    private fun startDownload() {
        showLoader()
        when (trainingType.ordinal) {
            // Ordinals 0 and 1 use the same GET request and differ only in the rType value.
            0 -> {
                val callback = weakCallback { bank: WordBank ->
                    removeLoader()
                    training = bank
                    downloadCompleted()
                }
                val errorCallback = weakCallback {
                    removeLoader()
                    downloadError()
                }
                val params = RequestParams()
                params.put("rType", "old_words")
                ApiClient().get("/words/training", params) { response: WordBank? ->
                    if (response != null) callback(response) else errorCallback()
                }
            }

            1 -> {
                val callback = weakCallback { bank: WordBank ->
                    removeLoader()
                    training = bank
                    downloadCompleted()
                }
                val errorCallback = weakCallback {
                    removeLoader()
                    downloadError()
                }
                val params = RequestParams()
                params.put("rType", "new_words")
                ApiClient().get("/words/training", params) { response: WordBank? ->
                    if (response != null) callback(response) else errorCallback()
                }
            }

            // Ordinal 2 needs a collection preview and loads through DictionaryRepository instead
            // of ApiClient.
            2 -> {
                if (collectionPreview != null) {
                    val callback = weakCallback { bank: WordBank ->
                        removeLoader()
                        training = bank
                        downloadCompleted()
                    }
                    val errorCallback = weakCallback {
                        removeLoader()
                        downloadError()
                    }
                    val repository = DictionaryRepository.instance
                    if (collectionPreview.isAccessible()) {
                        repository.loadExam(collectionPreview, callback, errorCallback)
                    } else {
                        val loadAfterAdding = { repository.loadExam(collectionPreview, callback, errorCallback) }
                        // If the collection is not accessible, it is added first; the exam is
                        // loaded after that call both on success and on failure, since the same
                        // lambda is passed twice.
                        repository.addCollection(collectionPreview, loadAfterAdding, loadAfterAdding, null)
                    }
                } else {
                    // Without a preview there is nothing to load, so the error screen with retry
                    // is shown at once.
                    removeLoader()
                    downloadError()
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun downloadCompleted() {
        showWord()
    }

    /**
     * The retry restarts the whole download.
     */
    private fun downloadError() {
        showNoConnection {
            startDownload()
        }
    }

    /**
     * Shows the first training hint while LessonHints still has it. Moving to the next hint step
     * opens the part-2 hint on the given view; skipping also dismisses part 2. Otherwise the
     * part-2 hint is shown directly on step-1 screens.
     */
    private fun initHint(word: TrainingWord, view: View?) {
        if (LessonHints.getHints(HintId.TRAINING_PART_1) != null) {
            // Two hint steps are announced only when the word has an association and the type is
            // READY; without an anchor view, the second step is never shown.
            showHint(
                HintId.TRAINING_PART_1,
                {
                    listOf(Step(onNext = {
                        if (view != null) {
                            showStep2Hint(this, view)
                        }
                    }))
                },
                onSkip = { LessonHints.dismissHint(HintId.TRAINING_PART_2) },
                stepsCount = if (word.isExistsAssoc && trainingType == TrainingType.READY) 2 else 1
            )
            return
        }
        if (word.stepType == 1) {
            showStep2Hint(this, view)
        }
    }

    /**
     * Shows the part-2 hint anchored on the given view: the screen scrolls down so the view is
     * visible, and the second callback scrolls back to the top.
     */
    private fun showStep2Hint(fragment: TrainingWordsWorkFragment, view: View?) {
        showHint(
            HintId.TRAINING_PART_2,
            {
                fragment.scrollView.apply { post { fullScroll(View.FOCUS_DOWN) } }
                listOf(Step(
                    view = view,
                    scrollViews = listOf(view),
                ))
            },
            { fragment.layout.post { fragment.scrollView.fullScroll(View.FOCUS_UP) } },
            stepNumber = 2,
            stepsCount = 2
        )
    }

    /**
     * Releases the hidden field's focus and stops audio when the fragment stops being active.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        editText?.clearFocus()
        AudioPlayerManager.stop()
    }

    /**
     * The answer buttons are arranged again for the new screen dimensions.
     */
    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        buttonSelector?.let { AnswerButtonGroup.scheduleLayout(it) }
    }

    /**
     * Builds the fixed scroll view and content container once, then starts loading the word bank.
     */
    override fun initUI() {

        scrollView = ScrollContainer()
        layout.addView(scrollView)

        container = LineContainerLayout(height = WRAP_CONTENT)
        // Tapping empty content removes focus from the step-4 input field.
        container.setOnClickListener { editText?.clearFocus() }
        scrollView.addView(container)

        startDownload()
    }

    /**
     * Sets the action bar progress from each word's step. Each word carries four equal parts, and
     * a word at stepType s contributes (s − 1) parts when s > 0. Example: 5 words give part = 5,
     * and steps [0,1,3,5,2] give 0+0+10+20+5 = 35.
     */
    override fun updateProgressPanel() {
        super.updateProgressPanel()
        val bank = training ?: return
        val barView = (AppContext.activity?.supportActionBar?.customView as? ActionBarLayout)
        var progress = 0
        if (bank.words.isNotEmpty()) {
            val part = 100f / (bank.words.size * 4)
            // The fractional sum is truncated to an Int before it is shown.
            progress = bank.words.fold(0f) { acc, w -> if (w.stepType > 0) (w.stepType - 1) * part + acc else acc }.toInt()
        }
        barView?.setProgress(progress)
    }
}
