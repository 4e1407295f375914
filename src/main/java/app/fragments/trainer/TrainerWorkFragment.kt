/*
 * Runs one trainer session: after a limit check it downloads a list of Exercise4 tasks and shows
 * them one at a time inside a scroll container. It picks a FILL, QUESTON or TIMES screen from each
 * task's exerciseType, and each screen writes the user's picks into that task's answers list. Once
 * a task is complete, a bottom panel shows the verdict, and showAnswerStatusOnBottomPanel advances
 * currentIndex, updates the progress bar and reports the item to the server. Continue removes the
 * panel and calls showTask again; after the last task, showTask opens a TaskResultPopup instead.
 * The top-level getWrongAnswer builds the highlighted sentence shown under a wrong FILL or QUESTON
 * answer.
 */
package app.fragments.trainer

import android.graphics.Color
import app.audio.AudioPlayerManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.evsator.Exercise4
import app.evsator.HintId
import app.evsator.HintType
import app.evsator.ContinuationDispatcher as ItemDoneHandler
import app.evsator.ResponseHandler
import app.evsator.SourceKind
import app.evsator.Tense
import app.fragments.BaseFragment
import app.fragments.lists.PhrasesFinalListFragment
import app.layouts.ActionBarLayout
import app.layouts.BoardRole
import app.layouts.CachedImageView
import app.layouts.InteractiveTextView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.SubtitleControlsView
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.TaskResultPopup
import app.buttons.SoundButton
import player.PlayerHolder
import com.puzzleenglish.main.R
import app.billing.ActivityHolder
import app.billing.AppUtils
import app.billing.LimitType
import constraints.constrainTopToTop as addConstraintTopTop
import constraints.constrainBottomMargin
import constraints.constrainEndMargin
import constraints.constrainHorizontally
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainStartMargin
import constraints.constrainTopAndBottomMargins
import constraints.constrainTopMargin
import limits.LimitManager
import network.RequestParams
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import localization.localized
import utils.popFragment
import utils.pushFragment
import android.text.Spanned
import core.splitString
import app.evsator.ExerciseType
import kotlin.Pair

/**
 * irrVerbs adds an extra task parameter to the download request and is handed to the final list
 * and to the next TrainerWorkFragment, so "more phrases" keeps the same mode.
 */
class TrainerWorkFragment(private val irrVerbs: Boolean) : BaseFragment() {

    /**
     * Null until the download succeeds; showTask returns at once while it is null. Entries are
     * changed in place as the user answers, so the result popup, the final list and
     * sendUserProgress all read the same objects.
     */
    private var tasks: List<Exercise4>? = null
    /**
     * Set in downloadCompleted before the first showTask. Every screen builder and
     * createHintLayout add views here, so none of them may run earlier.
     */
    private lateinit var container: LineContainerLayout
    /**
     * Index of the task on screen. It advances only in showAnswerStatusOnBottomPanel, so it equals
     * the number of answered tasks and reaches tasks.size after the last one.
     */
    private var currentIndex = 0
    /**
     * Kept across tasks: each new SubtitleControlsView is built with this value and its toggle
     * writes back here, so the user's choice carries over to the next screen.
     */
    private var translateVisible = true
    /**
     * Lives in the root layout, outside the scroll, pinned to the bottom. It is null when no panel
     * exists, and showAnswerStatusOnBottomPanel draws nothing into a null panel.
     */
    private var bottomPanel: LineContainerLayout? = null

    override val progressEnabled: Boolean
        get() = true

    override val tabBarVisible: Boolean
        get() = false

    override val closeButtonEnabled: Boolean
        get() = true

    /**
     * Both close texts are read once, when the fragment is constructed.
     */
    override val closeTitle: String = localized("exit_task_title")

    override val closeMessage: String = localized("exit_task_subtitle")

    override fun fragmentInactive() {
        super.fragmentInactive()
        // Stops any playing sound when the fragment stops being active.
        AudioPlayerManager.stop()
    }

    override fun initUI() {
        val limitType = LimitType.TRAINER
        // The trainer limit is refreshed and updated before the limit check in startDownload runs.
        LimitManager.refreshLimit(limitType)
        LimitManager.updateLimit(limitType)
        startDownload()
    }

    override fun updateProgressPanel() {
        super.updateProgressPanel()
        val tasksList = this.tasks
        if (tasksList != null) {
            // The division is done in float and truncated only at the end. Example: after 3 of 10
            // tasks, 3 / 10 * 100 = 30. Nothing happens until tasks has loaded.
            val progress = (currentIndex.toFloat() / tasksList.size * 100f).toInt()
            (ActivityHolder.activity?.supportActionBar?.customView as? ActionBarLayout)?.run {
                setProgress(progress)
            }
        }
    }

    /**
     * Shows the loader and asks PlayerHolder.checkLimit whether a session may start. The first
     * callback receives the yes/no answer, and the second handles a failed check by dropping the
     * loader and offering a retry. This method is also the retry target for the shop popup and the
     * no-connection screen.
     */
    private fun startDownload() {
        showLoader()
        PlayerHolder.checkLimit(
            SourceKind.GRAMOTEY,
            weakCallback(::onStartDownloadResult),
            weakCallback {
                removeLoader()
                downloadError()
            }
        )
    }

    private fun onStartDownloadResult(success: Boolean) {
        if (success) {
            // Stores the tasks first, since downloadCompleted and showTask read them, then builds
            // the screen, then sets up the hint.
            val onSuccess = weakCallback { data: List<Exercise4> ->
                removeLoader()
                tasks = data
                downloadCompleted()
                initHint()
            }
            val onError = weakCallback {
                removeLoader()
                downloadError()
            }
            val params = RequestParams().apply {
                // Only irregular-verb mode sends task_params; in the other mode the request
                // carries no parameters.
                if (irrVerbs) {
                    put("task_params", "7:e")
                }
            }
            ApiClient().requestServer("/trainer/getTask", params, ResponseHandler(onSuccess, onError))
        } else {
            // The check answered no: the shop popup either reruns the whole check after a purchase
            // or, on cancel, pops this fragment.
            removeLoader()
            val popup = ShopPopup(LimitType.TRAINER)
            popup.buyCallback = { startDownload() }
            popup.setCancelCallback {
                ActivityHolder.activity?.supportFragmentManager?.popFragment(true, 1)
            }
            PopupManager_getInstance().showPopup(popup)
        }
    }

    /**
     * Passes two lambdas to showHint. The first hides the bottom panel and returns a single
     * HintPopup.Step; the second makes the panel visible again.
     */
    private fun initHint() {
        showHint(HintId.TRAINER, {
            bottomPanel?.visibility = View.INVISIBLE
            listOf(HintPopup.Step())
        }, {
            bottomPanel?.visibility = View.VISIBLE
        })
    }

    /**
     * Puts a ScrollContainer into the root layout and a full-width container inside it, then shows
     * the first task. clipChildren is off, so children may draw outside the container's bounds.
     */
    private fun downloadCompleted() {
        val scroll = ScrollContainer()
        layout.addView(scroll)

        container = LineContainerLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            clipChildren = false
        }
        scroll.addView(container)
        showTask()
    }

    private fun downloadError() {
        // Retrying starts over from the limit check, not just the task request.
        showNoConnection { startDownload() }
    }

    private fun showTask() {
        // Stops sound left over from the previous task before anything else happens.
        AudioPlayerManager.stop()
        val task = tasks?.getOrNull(index = currentIndex)

        // A null task with loaded tasks means the index has passed the end, so the session is over
        // and a TaskResultPopup summarises all tasks.
        if (task == null) {
            if (tasks == null) {
                return
            }
            val popup = TaskResultPopup(tasks!!, true)
            popup.setLabelCallback { onLabelTapped(popup) }
            popup.setCloseCallback { onResultClosed() }
            PopupManager_getInstance().showPopup(popup)
            return
        }
        // Removes HTML from the reference answer before any screen reads it, so
        // createTopSoundLayout shows plain text.
        task.answer = AppUtils.stripHtml(task.answer)
        // Clears only the previous task's views. The bottom panel sits in the root layout and is
        // removed separately by its continue button.
        container.removeAllViews()
        when (task.exerciseType) {
            // An unrecognised type is handled like a failed download, which offers a retry.
            ExerciseType.UNKNOWN -> downloadError()
            ExerciseType.TIMES -> showVBATTRS(task)
            ExerciseType.FILL -> showFILL(task)
            ExerciseType.QUESTON -> showQUESTION(task)
        }
    }

    /**
     * Opens the phrase list over the result popup. Its two buttons either pop back or push a fresh
     * TrainerWorkFragment in the same irrVerbs mode.
     */
    private fun onLabelTapped(popup: TaskResultPopup) {
        // After this, closing the popup no longer runs onResultClosed.
        popup.setCloseCallback(null)

        val listFragment = PhrasesFinalListFragment(
            tasks!!,
            localized("next_task"),
            {
                it.requireActivity().supportFragmentManager.popFragment(true, 1)
            },
            localized("trainer_more_phrases"),
            {
                it.requireActivity().supportFragmentManager
                    .pushFragment(TrainerWorkFragment(irrVerbs), true, 1)
            },
            irrVerbs,
        )
        requireActivity().supportFragmentManager.pushFragment(listFragment, tablet, 1)
    }

    private fun onResultClosed() {
        requireActivity().supportFragmentManager.popFragment(tablet, 1)
    }

    /**
     * Stacks the translation, hint and puzzle vertically in host. The hint keeps the width and
     * horizontal placement that createHintLayout gave it. The translation and puzzle copy its
     * start and end with MATCH_CONSTRAINT width, so all three share one column.
     */
    private fun applyFillLayoutConstraints(
        translateView: SubtitleControlsView,
        hintLayout: LineContainerLayout,
        puzzleWords: PuzzleWordsLayout,
        host: LineContainerLayout,
    ) {
        // b is cloned from host after all three views were added, because clone copies only
        // children that are already present.
        val b = ConstraintSet()
        b.clone(host)
        b.connect(
            translateView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            AppTypography.scaled(24),
        )
        b.connect(
            translateView.id,
            ConstraintSet.START,
            hintLayout.id,
            ConstraintSet.START,
        )
        b.connect(
            translateView.id,
            ConstraintSet.END,
            hintLayout.id,
            ConstraintSet.END,
        )
        b.constrainWidth(translateView.id, ConstraintSet.MATCH_CONSTRAINT)
        // This replaces any top anchor the hint got in createHintLayout, placing it columnSpacing
        // below the translation.
        b.connect(
            hintLayout.id,
            ConstraintSet.TOP,
            translateView.id,
            ConstraintSet.BOTTOM,
            AppTypography.columnSpacing,
        )
        b.connect(
            puzzleWords.id,
            ConstraintSet.TOP,
            hintLayout.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24),
        )
        // Ties the puzzle's bottom to the container's bottom, which closes the vertical chain with
        // a 24-unit gap.
        b.connect(
            puzzleWords.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24),
        )
        b.connect(
            puzzleWords.id,
            ConstraintSet.START,
            hintLayout.id,
            ConstraintSet.START,
        )
        b.connect(
            puzzleWords.id,
            ConstraintSet.END,
            hintLayout.id,
            ConstraintSet.END,
        )
        b.constrainWidth(puzzleWords.id, ConstraintSet.MATCH_CONSTRAINT)
        b.applyTo(host)
    }

    /**
     * Places the verdict icon, status text, optional detail label and continue button. The caller
     * has already added every view to the panel and cloned b from it, and it applies b afterwards.
     * Tablet puts the icon and text in a row that starts at spacer1, with a fixed-size button
     * centred on spacer3. Phone stacks the icon row, the label and a full-width button.
     */
    private fun applyAnswerStatusConstraints(
        continueButton: LabelBox,
        spacer3: SpacerView2,
        icon: CachedImageView,
        statusText: StyledTextView,
        spacer1: SpacerView2,
        correct: Boolean,
        label: StyledTextView?,
        spacer2: SpacerView2,
        b: ConstraintSet,
    ) {
        if (AppTypography.isTablet) {
            b.constrainWidth(continueButton.id, AppTypography.scaled(236))
            b.constrainHeight(continueButton.id, AppTypography.scaled(48))
            b.centerHorizontally(continueButton.id, spacer3.id)

            // On tablet the icon is placed only relative to the text: its end sits columnSpacing
            // before the text's start, and the text starts at spacer1.
            b.connect(
                icon.id,
                ConstraintSet.END,
                statusText.id,
                ConstraintSet.START,
                AppTypography.columnSpacing,
            )
            b.connect(
                statusText.id,
                ConstraintSet.START,
                spacer1.id,
                ConstraintSet.START,
            )
            // Centres the text vertically on the icon with bias 0.5; the same call appears in the
            // phone branch.
            b.center(
                statusText.id, icon.id, ConstraintSet.TOP, 0,
                icon.id, ConstraintSet.BOTTOM, 0, 0.5f,
            )

            // This branch places no detail label. The button alone sets the panel height, with 24
            // units above and below, and the icon is centred vertically in the panel.
            if (correct) {
                // 0 is ConstraintSet.PARENT_ID, so these lines anchor to the panel itself.
                b.connect(
                    continueButton.id, ConstraintSet.TOP, 0, ConstraintSet.TOP,
                    AppTypography.scaled(24),
                )
                b.connect(
                    continueButton.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM,
                    AppTypography.scaled(24)
                )
                b.centerVertically(icon.id, ConstraintSet.PARENT_ID)
            } else {
                // Wrong answer: the button is centred vertically, while the icon sits 24 units
                // from the top with the label under it. The label's bottom margin then sets the
                // panel height.
                b.centerVertically(continueButton.id, ConstraintSet.PARENT_ID)
                b.connect(
                    icon.id, ConstraintSet.TOP, 0, ConstraintSet.TOP,
                    AppTypography.scaled(24),
                )
                label?.let {
                    b.connect(
                        it.id, ConstraintSet.TOP, icon.id, ConstraintSet.BOTTOM,
                        AppTypography.columnSpacing,
                    )
                    b.connect(
                        it.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM,
                        AppTypography.scaled(24),
                    )
                    b.connect(
                        it.id, ConstraintSet.START, icon.id, ConstraintSet.START,
                    )
                    // The label ends at spacer2's start, so it spans from the icon's start to that
                    // spacer.
                    b.connect(
                        it.id, ConstraintSet.END, spacer2.id, ConstraintSet.START,
                    )
                    b.constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                    b.constrainHeight(it.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        } else {
            // Phone: the icon sits at top left, with the status text to its right and vertically
            // centred on it.
            b.connect(
                icon.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                AppTypography.columnSpacing,
            )
            b.connect(
                icon.id, ConstraintSet.TOP, 0, ConstraintSet.TOP,
                AppTypography.scaled(24),
            )
            b.connect(
                statusText.id,
                ConstraintSet.START,
                icon.id,
                ConstraintSet.END,
                AppTypography.columnSpacing,
            )
            b.center(
                statusText.id, icon.id, ConstraintSet.TOP, 0,
                icon.id, ConstraintSet.BOTTOM, 0, 0.5f,
            )
            // The detail label spans the full panel width, minus columnSpacing on each side, under
            // the icon row.
            label?.let {
                b.connect(
                    it.id, ConstraintSet.START, 0, ConstraintSet.START,
                    AppTypography.columnSpacing
                )
                b.connect(
                    it.id, ConstraintSet.END, 0, ConstraintSet.END,
                    AppTypography.columnSpacing,
                )
                b.connect(
                    it.id, ConstraintSet.TOP, icon.id, ConstraintSet.BOTTOM,
                    AppTypography.columnSpacing,
                )
                b.constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                b.constrainHeight(it.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // The button goes under the detail label when there is one, otherwise under the icon.
            val bottomId = label?.id ?: icon.id
            b.connect(
                continueButton.id,
                ConstraintSet.START,
                0,
                ConstraintSet.START,
                AppTypography.columnSpacing,
            )
            b.connect(
                continueButton.id,
                ConstraintSet.END,
                0,
                ConstraintSet.END,
                AppTypography.columnSpacing,
            )
            b.connect(
                continueButton.id,
                ConstraintSet.TOP,
                bottomId,
                ConstraintSet.BOTTOM,
                AppTypography.scaled(24),
            )
            b.connect(
                continueButton.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM,
                AppTypography.scaled(24),
            )
            b.constrainWidth(continueButton.id, ConstraintSet.MATCH_CONSTRAINT)
            b.constrainHeight(continueButton.id, AppTypography.scaled(48))
        }
    }

    /**
     * Fill-in screen: hint, translation and word bank. Every tapped word fills the next gap, and
     * the verdict is computed only after the last gap is filled.
     */
    private fun showFILL(task: Exercise4) {

        val tablet = AppTypography.isTablet
        // The hint is added to the container first, and applyFillLayoutConstraints later links the
        // translation above it and the puzzle below it.
        val hintLayout: LineContainerLayout = createHintLayout(task)

        val translateView = SubtitleControlsView(BoardRole.TRAINER, translateVisible)
        translateView.setTranslateVisibilityToggle {
            translateVisible = it
        }
        container.addView(translateView)

        val puzzleView = PuzzleWordsLayout()
        puzzleView.setPuzzleViewWidth(if (tablet) AppTypography.scaled(343) else ViewGroup.LayoutParams.MATCH_PARENT)

        // wordIndex is not read here; only the tapped word is used.
        puzzleView.setPuzzleTapCallback { wordIndex, word ->

            (task.answers as MutableList<String>).add(word)
            translateView.setData(task)

            // Handed back inside PuzzleTapResult for the puzzle view. It clears the word bank once
            // the task is complete, or reloads task.suggestions for the next pick.
            var postAnimAction: (() -> Unit)? = null
            if (task.isComplete) {
                postAnimAction = {
                    puzzleView.setData(null)
                }
                // getWrongAnswer returns null exactly when task.isAnswerCorrect, so a null here
                // marks a correct answer.
                val wrongAnswer = getWrongAnswer(task)
                var isCorrect = true
                if (wrongAnswer != null) {
                    isCorrect = false
                }
                // The panel must exist before showAnswerStatusOnBottomPanel runs, because that
                // method draws only into a non-null bottomPanel.
                createBottomPanel()
                showAnswerStatusOnBottomPanel(isCorrect, wrongAnswer)
                // INVISIBLE keeps the hint's space in the layout, so the puzzle anchored below it
                // does not move.
                hintLayout.visibility = View.INVISIBLE
            } else {
                postAnimAction = {
                    puzzleView.setData(task.suggestions)
                }
            }

            return@setPuzzleTapCallback PuzzleTapResult(true, false, postAnimAction)
        }

        container.addView(puzzleView)

        // Initial fill: the translation shows the current answers and the puzzle shows the full
        // suggestion set.
        translateView.setData(task)
        puzzleView.setData(task.suggestions)

        applyFillLayoutConstraints(translateView, hintLayout, puzzleView, container)
    }

    /**
     * Question-building screen: the user taps words in the order given by task.collectAnswers(),
     * and only the expected next word is accepted.
     */
    private fun showQUESTION(task: Exercise4) {

        val tablet = AppTypography.isTablet
        // Position in collectAnswers of the next expected word. The tap callback captures it and
        // advances it only on a correct tap.
        var currentWordIndex = 0
        val soundLayout = createTopSoundLayout(task)

        val translateView = SubtitleControlsView(
            BoardRole.TRAINER,
            translateVisible,
        )
        translateView.setTranslateVisibilityToggle { translateVisible = it }
        container.addView(translateView)

        val hintLayout: LineContainerLayout = createHintLayout(task)

        val puzzleView = PuzzleWordsLayout()
        puzzleView.setPuzzleViewWidth(
            if (tablet)
                AppTypography.scaled(343)
            else
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        puzzleView.setPuzzleTapCallback { wordIndex, word ->
            val collectAnswers = task.collectAnswers()
            val userAnswers = task.answers as MutableList<String>
            // Null once every expected word is placed; from then on every tap is rejected.
            val currentAnswer = collectAnswers.getOrNull(currentWordIndex)
            var isValidWord = false
            var postAnimAction: (() -> Unit)? = null

            if (currentAnswer != null) {
                // The match ignores case, so "Are" and "are" both count.
                isValidWord = currentAnswer.equals(word, ignoreCase = true)
                // Only the first tap at each position is stored. Example: expecting "are", a tap
                // on "is" stores "is" and is rejected; a later tap on "are" stores nothing but
                // advances, leaving "is" in answers.
                if (currentWordIndex == userAnswers.size) {
                    // A correct first tap stores the expected spelling, not the tapped casing.
                    userAnswers.add(if (isValidWord) currentAnswer else word)
                }

                if (isValidWord) {
                    currentWordIndex++
                    translateView.setData(task)
                    if (task.isComplete) {
                        postAnimAction = {
                            puzzleView.setData(null)
                        }
                        val wrongAnswer = getWrongAnswer(task)
                        var isCorrect = true
                        if (wrongAnswer != null) {
                            isCorrect = false
                        }
                        createBottomPanel()
                        showAnswerStatusOnBottomPanel(isCorrect, wrongAnswer)
                        hintLayout.visibility = View.INVISIBLE
                    } else {
                        postAnimAction = {
                            puzzleView.setData(task.suggestions)
                        }
                    }
                }
            }

            // A false first value marks the tap as rejected.
            return@setPuzzleTapCallback PuzzleTapResult(isValidWord, false, postAnimAction)
        }

        container.addView(puzzleView)

        translateView.setData(task)
        puzzleView.setData(task.suggestions)

        applyQuestionLayoutConstraints(soundLayout, translateView, hintLayout, puzzleView, container)
    }

    /**
     * Builds the same column as the FILL layout with a sound row on top: sound, translation, hint,
     * puzzle. Gaps are 24 units, except the hint, which sits columnSpacing under the translation.
     */
    private fun applyQuestionLayoutConstraints(
        soundLayout: LineContainerLayout,
        translateView: SubtitleControlsView,
        hintLayout: LineContainerLayout,
        puzzleView: PuzzleWordsLayout,
        host: LineContainerLayout,
    ) {
        val b = ConstraintSet()
        b.clone(host
        )
        // The sound row's top is tied to the container top here, replacing the top-to-top anchor
        // that createTopSoundLayout sets on tablet.
        b.connect(
            soundLayout.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            AppTypography.scaled(24),
        )

        b.connect(
            translateView.id,
            ConstraintSet.TOP,
            soundLayout.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24),
        )
        b.connect(
            translateView.id,
            ConstraintSet.START,
            hintLayout.id,
            ConstraintSet.START,
        )
        b.connect(
            translateView.id,
            ConstraintSet.END,
            hintLayout.id,
            ConstraintSet.END,
        )
        b.constrainWidth(translateView.id, ConstraintSet.MATCH_CONSTRAINT)
        b.connect(
            hintLayout.id,
            ConstraintSet.TOP,
            translateView.id,
            ConstraintSet.BOTTOM,
            AppTypography.columnSpacing,
        )

        b.connect(
            puzzleView.id,
            ConstraintSet.TOP,
            hintLayout.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24),
        )
        b.connect(
            puzzleView.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24),
        )
        b.connect(
            puzzleView.id,
            ConstraintSet.START,
            hintLayout.id,
            ConstraintSet.START,
        )
        b.connect(
            puzzleView.id,
            ConstraintSet.END,
            hintLayout.id,
            ConstraintSet.END,
        )
        b.constrainWidth(puzzleView.id, ConstraintSet.MATCH_CONSTRAINT)
        b.applyTo(host)
    }

    /**
     * Tense-choice screen: a grid of checkboxes, one per tense, plus a check button in the bottom
     * panel. Pressing check colours each option against task.tenses, records the ticked tenses as
     * codes in task.answers and shows the verdict.
     */
    private fun showVBATTRS(task: Exercise4) {

        val tablet = AppTypography.isTablet
        // Used as the grid's bottom margin in applyVbattrsTopConstraints.
        val topSpacing =
            AppTypography.scaled(96)

        val soundLayout: LineContainerLayout = createTopSoundLayout(task)
        val hintLayout: LineContainerLayout = createHintLayout(task)

        val gridLayout = LineContainerLayout()
        container.addView(gridLayout)

        applyVbattrsTopConstraints(soundLayout, hintLayout, tablet, gridLayout, topSpacing, container)

        // Fixed order of the eight options. Grid slot k = row * itemsPerRow + column indexes this
        // list, and items is filled in the same order, so items[k] belongs to tenses[k].
        val tenses = listOf(
            Tense.PAST,
            Tense.PRESENT,
            Tense.FUTURE,
            Tense.CONTINUOUS,
            Tense.PERFECT,
            Tense.MODAL,
            Tense.PASSIVE,
            Tense.SIMPLE,
        )
        // Column anchors for applyCheckboxConstraints: tablet uses the spacers built with 0.33f
        // and 0.66f, phone uses the one built with 0.5f.
        val spacer1 = SpacerView2(0.33f)
        gridLayout.addView(spacer1)
        val spacer2 = SpacerView2(0.5f)
        gridLayout.addView(spacer2)
        val spacer3 = SpacerView2(0.66f)
        gridLayout.addView(spacer3)

        var prevIconId = View.NO_ID
        // Tablet has 3 by 3 = 9 slots for 8 options, so getOrNull leaves the last slot empty.
        // Phone has 2 by 4 = 8 slots, exactly one per option.
        val itemsPerRow = if (tablet) 3 else 2
        val rows = if (tablet) 3 else 4
        // Each checkbox icon with its label, in tenses order, so the check button can recolour
        // them by index.
        val items = mutableListOf<Pair<CachedImageView, StyledTextView>>()
        // Tenses currently ticked, in the order they were ticked.
        val answers = mutableListOf<Tense>()

        // Unlike the other screens, the panel is created up front here, because it holds the check
        // button from the start.
        createBottomPanel()
        val button = LabelBox()
        button.setTextStyle(localized("training_check"), FontWeight.REGULAR, 20f)
        button.setTextColor(Color.parseColor("#B2B2B2"))
        button.setColor(Color.parseColor("#EBEBEB"))
        // The button starts disabled and is enabled by the checkbox handler once at least one
        // tense is ticked.
        button.setEnabled(false)
        button.setOnClickListener {
            val rightAnswers = task.tenses
            tenses.forEachIndexed { index, question ->
                val item = items.getOrNull(index)
                if (question != null && item != null) {
                    val iconView = item.first
                    val labelView = item.second
                    // selected means the tense is in task.tenses; correct means the user ticked
                    // it. Agreement either way (both or neither) gets its own colour pair, and a
                    // mismatch in either direction gets the third.
                    val selected = rightAnswers.any { it == question }
                    val correct = answers.any { it == question }
                    // Each checkbox is disabled, so ticks can no longer change after checking.
                    iconView.isEnabled = false
                    if (selected && correct) {
                        iconView.setColorFilter(Color.parseColor("#3CBB5F"))
                        labelView.setTextColor(Color.parseColor("#3CBB5F"))
                    } else if (!selected && !correct) {
                        iconView.setColorFilter(Color.parseColor("#DEDEDE"))
                        labelView.setTextColor(Color.parseColor("#B2B2B2"))
                    } else {
                        iconView.setColorFilter(Color.parseColor("#E34034"))
                        labelView.setTextColor(Color.parseColor("#E34034"))
                    }
                }
            }
            // Appends one code per ticked tense to task.answers in tick order; sendUserProgress
            // later joins these into the request.
            answers.forEach {
                (task.answers as MutableList<String>).add(
                    when (it) {
                        Tense.UNKNOWN -> "unknown"
                        Tense.PAST -> "<"
                        Tense.PRESENT -> "="
                        Tense.FUTURE -> ">"
                        Tense.SIMPLE -> "s"
                        Tense.CONTINUOUS -> "c"
                        Tense.PERFECT -> "f"
                        Tense.MODAL -> "m"
                        Tense.PASSIVE -> "p"
                    }
                )
            }
            val isCorrect = task.isAnswerCorrect
            val topText =
                localized(
                    if (isCorrect)
                        "gramotey_correct"
                    else
                        "trainer_correct_answer"
                )
            // A wrong answer gets task.tenseNames as the detail line, with the base text colour
            // applied over its whole length.
            val bottomText =
                if (isCorrect)
                    null
                else SpannableString(task.tenseNames)
                    ?.apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#111111")),
                            0,
                            length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                        )
                    }
            // This clears the panel, check button included, so the check cannot run twice for one
            // task.
            showAnswerStatusOnBottomPanel(isCorrect, topText, bottomText)
            hintLayout.visibility = View.INVISIBLE

            // With the hint hidden, the grid's top moves from the hint to the sound row. clear
            // drops the old top anchor before the new one is set.
            val host = container
            ConstraintSet().also { b ->
                b.clone(host)
                b.clear(
                    gridLayout.id,
                    ConstraintSet.TOP
                )
                b.connect(
                    gridLayout.id,
                    ConstraintSet.TOP,
                    soundLayout.id,
                    ConstraintSet.BOTTOM,
                    AppTypography.scaled(24),
                )
                b.applyTo(host)
            }
        }
        bottomPanel?.addView(button)

        // Tablet centres a 236 by 48 button on a separate spacer in the panel built with 0.75f.
        // Phone stretches the button across the panel, minus columnSpacing on each side.
        if (tablet) {
            val spacer3 = SpacerView2(0.75f)
            bottomPanel?.addView(spacer3)
            bottomPanel.constrainSize(
                button,
                AppTypography.scaled(236),
                AppTypography.scaled(48),
            )
            bottomPanel.constrainTopAndBottomMargins(
                button,
                AppTypography.scaled(24),
                AppTypography.scaled(24),
            )
            bottomPanel?.also {
                ConstraintSet().also { b ->
                    b.clone(it
                    )
                    b.centerHorizontally(
                        button.id,
                        spacer3.id,
                    )
                    b.applyTo(it)
                }
            }
        } else {
            bottomPanel.constrainSize(
                button,
                0,
                AppTypography.scaled(48),
            )
            bottomPanel.constrainStartAndEnd(
                button,
                AppTypography.columnSpacing,
                AppTypography.columnSpacing,
            )
            bottomPanel.constrainTopAndBottomMargins(
                button,
                AppTypography.scaled(24),
                AppTypography.scaled(24),
            )
        }

        // Builds the grid row by row, so that each new row can hang below the previous one.
        for (i in 0 until rows) {
            // Ends up holding the row's last icon, which becomes prevIconId so the next row sits
            // under it.
            var lastViewId = View.NO_ID
            for (j in 0 until itemsPerRow) {
                val tense = tenses.getOrNull(i * itemsPerRow + j)
                if (tense != null) {
                    // Resource of the checkbox image currently shown
                    var iconRes = R.drawable.ic_check_off
                    val icon = CachedImageView(iconRes)
                    icon.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    icon.setColorFilter(Color.parseColor("#3E59B9"))
                    // Each icon keeps its own iconRes in this closure. A tap flips it, redraws the
                    // icon, and adds or removes the tense. removeAll drops every copy, so answers
                    // holds each tense at most once.
                    icon.setOnClickListener {
                        if (iconRes == R.drawable.ic_check_off) {
                            iconRes = R.drawable.ic_check_on
                        } else if (iconRes == R.drawable.ic_check_on) {
                            iconRes = R.drawable.ic_check_off
                        }
                        icon.setImageDrawable(iconRes)
                        if (iconRes == R.drawable.ic_check_on) {
                            answers.add(tense)
                        } else {
                            answers.removeAll { item ->
                                item == tense
                            }
                        }
                        // Keeps the check button enabled only while at least one tense is ticked.
                        if (answers.isEmpty()) {
                            button.setEnabled(false)
                            button.setTextColor(Color.parseColor("#B2B2B2"))
                            button.setColor(Color.parseColor("#EBEBEB"))
                        } else {
                            button.setEnabled(true)
                            button.setTextColor(Color.WHITE)
                            button.setColor(Color.parseColor("#3CBB5F"))
                        }
                    }
                    gridLayout.addView(icon)
                    val label = StyledTextView(Exercise4.tenseName(tense))
                    label.setTextSize(18f)
                    label.setTextColor(Color.parseColor("#111111"))
                    gridLayout.addView(label)
                    // Constraints are applied for each checkbox right after its two views are
                    // added, because clone copies only children already in gridLayout.
                    ConstraintSet().also { b ->
                        b.clone(gridLayout
                        )
                        applyCheckboxConstraints(prevIconId, icon, j, label, spacer1, spacer3, spacer2, b)
                        b.applyTo(gridLayout)
                    }
                    // Rows are laid under an icon rather than a label; a label is centred on its
                    // icon, so either gives the row's position.
                    lastViewId = icon.id
                    items.add(Pair(icon, label))
                }
            }
            prevIconId = lastViewId
        }
    }

    /**
     * Sets the vertical order sound row, hint, grid in host. The grid takes the hint's horizontal
     * span and stays pinned to its top anchor.
     */
    private fun applyVbattrsTopConstraints(
        soundLayout: LineContainerLayout,
        hintLayout: LineContainerLayout,
        tablet: Boolean,
        gridLayout: LineContainerLayout,
        topSpacing: Int,
        host: LineContainerLayout,
    ) {
        val b = ConstraintSet()
        b.clone(host
        )
        b.connect(
            soundLayout.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            AppTypography.scaled(24),
        )
        // Tablet puts the hint 10 units under the sound row, phone 24.
        b.connect(
            hintLayout.id,
            ConstraintSet.TOP,
            soundLayout.id,
            ConstraintSet.BOTTOM,
            if (tablet) AppTypography.scaled(10)
            else AppTypography.scaled(24),
        )
        b.connect(
            gridLayout.id,
            ConstraintSet.START,
            hintLayout.id,
            ConstraintSet.START,
        )
        b.connect(
            gridLayout.id,
            ConstraintSet.END,
            hintLayout.id,
            ConstraintSet.END,
        )
        b.connect(
            gridLayout.id,
            ConstraintSet.TOP,
            hintLayout.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24),
        )
        b.connect(
            gridLayout.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            topSpacing,
        )
        // Bias 0 keeps the grid against its top anchor, even though its bottom is also tied to the
        // parent with the topSpacing margin.
        b.setVerticalBias(gridLayout.id, 0f)
        b.constrainWidth(gridLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        b.constrainHeight(gridLayout.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        b.applyTo(host)
    }

    /**
     * Positions one checkbox and its label: vertically under the previous row's last icon,
     * horizontally by column j. Tablet columns start at the parent, spacer1 and spacer3; phone
     * columns start at the parent and spacer2. Each label ends 6 units before the next column's
     * anchor, or before the parent end in the last column.
     */
    private fun applyCheckboxConstraints(
        prevIconId: Int,
        icon: CachedImageView,
        j: Int,
        label: StyledTextView,
        spacer1: SpacerView2,
        spacer3: SpacerView2,
        spacer2: SpacerView2,
        b: ConstraintSet,
    ) {
        // First row: the icon is pinned to the grid's top with no margin.
        if (prevIconId == View.NO_ID) {
            b.connect(
                icon.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
            )
        } else {
            // Later rows sit 6 units below the previous row's last icon.
            b.connect(
                icon.id,
                ConstraintSet.TOP,
                prevIconId,
                ConstraintSet.BOTTOM,
                AppTypography.scaled(6),
            )
        }

        if (AppTypography.isTablet) {
            when (j) {
                0 -> {
                    b.connect(
                        icon.id,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                    )
                    b.connect(
                        label.id,
                        ConstraintSet.END,
                        spacer1.id,
                        ConstraintSet.START,
                        AppTypography.scaled(6),
                    )
                }

                1 -> {
                    b.connect(icon.id, ConstraintSet.START, spacer1.id, ConstraintSet.START)
                    b.connect(
                        label.id,
                        ConstraintSet.END,
                        spacer3.id,
                        ConstraintSet.START,
                        AppTypography.scaled(6),
                    )
                }

                else -> {
                    // Any column from 2 up is treated as the last tablet column; with itemsPerRow
                    // at 3, only j = 2 reaches this branch.
                    b.connect(icon.id, ConstraintSet.START, spacer3.id, ConstraintSet.START)
                    b.connect(
                        label.id,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        AppTypography.scaled(6),
                    )
                }
            }
        } else {
            when (j) {
                0 -> {
                    b.connect(
                        icon.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                    )
                    b.connect(
                        label.id, ConstraintSet.END, spacer2.id, ConstraintSet.START,
                        AppTypography.scaled(6)
                    )
                }

                else -> {
                    // Phone has two columns, so any j other than 0 is the right-hand one.
                    b.connect(icon.id, ConstraintSet.START, spacer2.id, ConstraintSet.START)
                    b.connect(
                        label.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        AppTypography.scaled(6),
                    )
                }
            }
        }
        b.connect(
            label.id,
            ConstraintSet.START,
            icon.id,
            ConstraintSet.END,
            AppTypography.scaled(6),
        )
        // The label fills the space from its icon to its end anchor.
        b.constrainWidth(label.id, ConstraintSet.MATCH_CONSTRAINT)
        // Centres the label vertically on its icon, so rows line up even when a label wraps.
        b.center(
            label.id, icon.id, ConstraintSet.TOP, 0,
            icon.id, ConstraintSet.BOTTOM, 0, 0.5f,
        )
    }

    /**
     * Finishes a task: advances the session, reports it, then fills the bottom panel with the
     * verdict and a continue button.
     */
    private fun showAnswerStatusOnBottomPanel(
        correct: Boolean,
        text: String,
        subText: SpannableString?,
    ) {
        // Reads the task before advancing. The increment must come before sendUserProgress, which
        // detects the last task through currentIndex >= tasks.size. Example: with 10 tasks,
        // answering index 9 makes currentIndex 10, and the totals are sent.
        val task = tasks?.getOrNull(index = currentIndex)
        currentIndex++
        updateProgressPanel()
        task?.let(::sendUserProgress)

        // If no panel exists, nothing below runs, but the index has already advanced and the
        // report has been sent.
        bottomPanel?.let { layout ->
            layout.removeAllViews()

            val icon = CachedImageView(
                if (correct)
                    R.drawable.ic_trainer_correct
                else
                    R.drawable.ic_trainer_wrong
            )
            icon.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            layout.addView(icon)

            val answerLabel = StyledTextView(text, FontWeight.MEDIUM)
            answerLabel.setTextSize(20f)
            if (correct)
                answerLabel.setTextColor(Color.parseColor("#3CBB5F"))
            else answerLabel.setTextColor(Color.parseColor("#E34034"))
            layout.addView(answerLabel)

            // Stays null when subText is null, so applyAnswerStatusConstraints places no label.
            var subTextView: StyledTextView? = null
            if (subText != null) {
                val view = StyledTextView(font = FontWeight.MEDIUM)
                subTextView = view
                view.setText(subText)
                view.setTextSize(18f)
                layout.addView(view)
            }

            val button = LabelBox()
            button.setTextStyle(
                localized("continue"),
                FontWeight.REGULAR,
                20f,
            )
            if (correct)
                button.setColor(Color.parseColor("#3CBB5F"))
            else button.setColor(Color.parseColor("#E34034"))
            // Continue removes the panel and shows the task at the already advanced index, or the
            // result popup after the last one.
            button.setOnClickListener {
                removeBottomPanel()
                showTask()
            }
            layout.addView(button)

            // Horizontal anchors used only on tablet: spacer1 for the status text start, spacer2
            // for the label end, spacer3 for the button centre.
            val spacer1 = SpacerView2(0.23f)
            layout.addView(spacer1)

            val spacer2 = SpacerView2(0.5f)
            layout.addView(spacer2)

            val spacer3 = SpacerView2(0.75f)
            layout.addView(spacer3)

            // Cloned after all views and spacers are added, so the set knows every child it
            // constrains.
            val b = ConstraintSet()
            b.clone(layout)

            applyAnswerStatusConstraints(
                button,
                spacer3,
                icon,
                answerLabel,
                spacer1,
                correct,
                subTextView,
                spacer2,
                b
            )

            b.applyTo(layout)
        }
    }

    /**
     * Picks the status text from correct and forwards to the three-argument version; the FILL and
     * QUESTON screens use this one.
     */
    private fun showAnswerStatusOnBottomPanel(
        correct: Boolean,
        subText: SpannableString?,
    ) {
        val text = localized(
            if (correct) "gramotey_correct"
            else "danetka_user_answer"
        )
        showAnswerStatusOnBottomPanel(correct, text, subText)
    }

    /**
     * Builds the hint card for a task and adds it to container. The caller links it vertically to
     * the other views. Tablet gets a fixed-width card with an icon overlapping its top end; phone
     * gets a padded full-width card with the icon inside.
     */
    private fun createHintLayout(task: Exercise4): LineContainerLayout {
        val hintLayout = LineContainerLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Added to container before any constraint helper runs, since the helpers act on current
        // children.
        container.addView(hintLayout)
        if (AppTypography.isTablet) {
            val iconSize = AppTypography.scaled(64)
            // Keeps the label clear of the icon that overlaps the card: the icon's 24-unit end
            // margin plus its size is less than 48 plus 64 scaled units, so the text never reaches
            // under it.
            val labelEndMargin = AppTypography.scaled(48) + iconSize

            container.addConstraintTopTop(hintLayout)
            container.constrainSize(
                hintLayout,
                AppTypography.scaled(576),
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )

            val hintBackLayout = LineContainerLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            hintBackLayout.setCornerRadiusAndColor(
                AppTypography.textScale,
                Color.parseColor("#FDF4DA"),
            )
            hintLayout.addView(hintBackLayout)
            // The card starts 14 units down while the icon sits at top 0, so the icon sticks out
            // above the card's top edge.
            hintLayout.constrainTopMargin(
                hintBackLayout,
                AppTypography.scaled(14),
            )
            hintLayout.constrainHorizontally(hintBackLayout, 0, 12)

            val hintLabel = StyledTextView(task.hint, FontWeight.MEDIUM)
            hintLabel.setTextSize(16f)
            hintLabel.setTextColor(Color.parseColor("#100D3E"))
            hintBackLayout.addView(hintLabel)
            hintBackLayout.constrainTopAndBottomMargins(
                hintLabel,
                AppTypography.scaled(20),
                AppTypography.scaled(20),
            )
            hintBackLayout.constrainStartAndEnd(
                hintLabel,
                AppTypography.scaled(24),
                labelEndMargin,
            )
            hintBackLayout.constrainSize(
                hintLabel,
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )

            val hintIcon = CachedImageView(R.drawable.ic_trainer_hint)
            hintIcon.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            hintLayout.addView(hintIcon)

            hintLayout.constrainTopMargin(hintIcon, 0)
            hintLayout.constrainEndMargin(hintIcon, AppTypography.scaled(24))
            hintLayout.constrainSize(
                hintIcon,
                iconSize,
                iconSize,
            )
            return hintLayout
        }
        // Phone: the hint layout itself becomes the card, inset from the container by
        // columnSpacing on both sides.
        hintLayout.setCornerRadiusAndColor(
            AppTypography.textScale,
            Color.parseColor("#FDF4DA")
        )
        container.constrainStartAndEnd(
            hintLayout,
            AppTypography.columnSpacing,
            AppTypography.columnSpacing,
        )
        // An inner row inside the card holds the label and the icon, inset 24 units at the start,
        // columnSpacing at the end and 11 units at top and bottom.
        val rowLayout = LineContainerLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        rowLayout.setBackgroundColor(Color.parseColor("#FDF4DA"))
        hintLayout.addView(rowLayout)
        hintLayout.constrainStartAndEnd(
            rowLayout,
            AppTypography.scaled(24),
            AppTypography.columnSpacing,
        )
        hintLayout.constrainSize(
            rowLayout,
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        hintLayout.constrainTopAndBottomMargins(
            rowLayout,
            AppTypography.scaled(11),
            AppTypography.scaled(11),
        )

        val hintLabel = StyledTextView(task.hint, FontWeight.MEDIUM)
        hintLabel.setTextSize(16f)
        hintLabel.setTextColor(Color.parseColor("#100D3E"))
        rowLayout.addView(hintLabel)
        rowLayout.constrainStartMargin(hintLabel, 0)
        rowLayout.constrainSize(
            hintLabel,
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        val hintIcon = CachedImageView(R.drawable.ic_trainer_hint)
        hintIcon.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        rowLayout.addView(hintIcon)

        rowLayout.constrainTopMargin(hintIcon, 0)
        rowLayout.constrainEndMargin(hintIcon, 0)

        // The label ends 10 units before the icon and is centred vertically; the icon stays at top
        // 0 at the row's end.
        ConstraintSet().apply {
            clone(rowLayout)
            connect(
                hintLabel.id,
                ConstraintSet.END,
                hintIcon.id,
                ConstraintSet.START,
                AppTypography.scaled(10),
            )
            centerVertically(hintLabel.id, ConstraintSet.PARENT_ID)
            applyTo(rowLayout)
        }
        return hintLayout
    }

    /**
     * Builds the row with a SoundButton, made from a one-element list holding task.hint, and the
     * task's answer text to its right. It adds the row to container, leaving vertical links to the
     * caller.
     */
    private fun createTopSoundLayout(task: Exercise4): LineContainerLayout {
        val soundLayout = LineContainerLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Lets children draw outside the row's bounds.
        soundLayout.clipChildren = false
        container.addView(soundLayout)
        if (AppTypography.isTablet) {
            container.addConstraintTopTop(soundLayout)
            container.constrainSize(
                soundLayout,
                AppTypography.scaled(576),
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        } else {
            container.constrainStartAndEnd(
                soundLayout,
                AppTypography.columnSpacing,
                AppTypography.columnSpacing
            )
        }
        val soundButton = SoundButton(listOf(task.hint))
        soundLayout.addView(soundButton)
        soundLayout.constrainTopMargin(soundButton, 0)
        soundLayout.constrainStartMargin(soundButton, 0)
        // task.answer has already been stripped of HTML in showTask.
        val answerBox = InteractiveTextView(task.answer)
        answerBox.setTextSize(20f)
        answerBox.setTextColor(Color.parseColor("#111111"))
        soundLayout.addView(answerBox)
        soundLayout.constrainEndMargin(answerBox, 0)
        soundLayout.constrainSize(
            answerBox,
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        ConstraintSet().apply {
            clone(soundLayout)
            connect(
                answerBox.id,
                ConstraintSet.START,
                soundButton.id,
                ConstraintSet.END,
                AppTypography.columnSpacing,
            )
            // The answer text fills the space from the button's end to the row's end and is
            // centred vertically.
            centerVertically(answerBox.id, ConstraintSet.PARENT_ID)
            applyTo(soundLayout)
        }
        return soundLayout
    }

    /**
     * Detaches the panel from the root layout and clears the field, so the next screen starts with
     * no panel.
     */
    private fun removeBottomPanel() {
        bottomPanel?.let {
            layout.removeView(it)
        }
        bottomPanel = null
    }

    /**
     * Creates a panel and makes it bottomPanel without removing any existing one. The continue
     * button's removeBottomPanel runs before the next task creates its panel.
     */
    private fun createBottomPanel() {
        val panel = LineContainerLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        bottomPanel = panel
        // Raised above the scrolling content that it overlaps.
        panel.elevation = 15f
        layout.addView(panel)
        layout.constrainBottomMargin(panel, 0)
        layout.constrainHorizontally(panel, 0, 12)
        layout.constrainSize(
            panel,
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * Reports one answered task to "/trainer/item_done" with the task's index, its category and
     * its joined answers under "wrong".
     */
    private fun sendUserProgress(task: Exercise4) {
        var lastCorrect: Int? = null
        var lastCount: Int? = null
        // Totals are sent only with the last task; otherwise both stay null.
        if (currentIndex >= tasks!!.size) {
            // Example: 10 tasks with 7 answered correctly send lastCorrect 7 and lastCount 10.
            val correctTasks = tasks!!.filter(Exercise4::isAnswerCorrect)
            lastCorrect = correctTasks.size
            lastCount = tasks!!.size
        }
        val params = RequestParams()
        params.put(
            "sent_id",
            task.index.toString()
        )
        params.put(
            "task_type",
            task.category
        )
        val answers = task.answers
        // FILLIRR tasks join answers with commas; every other hint type uses a pipe.
        val delimiter = when (task.hintType) {
            HintType.FILLIRR -> ","

            else -> "|"
        }
        // Example: answers [a, b, c] with "|" become "a|b|c". An empty list sends an empty string.
        var wrong = ""
        answers.forEachIndexed { i, answer ->
            wrong += answer + if (i < answers.size - 1) delimiter else ""
        }
        params.put("wrong", wrong)
        // The handler receives the totals, which are null except on the last task.
        ApiClient()
            .requestServer(
                "/trainer/item_done",
                params,
                ItemDoneHandler(lastCorrect, lastCount),
            )
    }
}

/**
 * Builds the sentence shown under a wrong FILL or QUESTON answer, with words whose two versions
 * differ coloured apart from the rest. It returns null when the task counts as correct, and an
 * empty string for other types.
 */
fun getWrongAnswer(task: Exercise4): SpannableString? {
    if (task.isAnswerCorrect) return null

    // correct holds task.answers and user holds task.collectAnswers(), as named; every comparison
    // below uses these two names.
    val correct = task.answers
    val answer = mutableListOf<Pair<String, Boolean>>()
    val user = task.collectAnswers()

    if (task.exerciseType == ExerciseType.FILL) {
        // Every token of the normalized sentence starts unflagged. Blanks are tokens that contain
        // "__".
        task.normalizeBlanks().splitString(" ").forEach { answer.add(Pair(it, false)) }

        // Relies on at least as many blank tokens as entries in correct, and on user holding an
        // entry at each of those indices.
        for (i in correct.indices) {
            val word = correct[i]
            val blank = user.elementAt(i)

            // The word takes the place of the first blank that is still left
            var index = 0
            for (a in answer) {
                if (a.first.contains("__", false)) {
                    break
                }
                index++
            }

            // Example: tokens [She, __, home], word "went", blank "go" give [She, went, home] with
            // "went" flagged.
            val changed = word != blank
            answer[index] = Pair(word, changed)
        }
    } else if (task.exerciseType == ExerciseType.QUESTON) {
        // The two lists must have equal length; otherwise nothing is added and the result is an
        // empty string.
        if (correct.size == user.size) {
            for (i in correct.indices) {
                val userAnswer = user[i]
                val correctAnswer = correct[i]
                answer.add(Pair(correctAnswer, correctAnswer != userAnswer))
            }
        }
    }

    // Joins the words with single spaces and no trailing space.
    var text = ""
    for (i in answer.indices) {
        text += answer[i].first
        if (i < answer.size - 1) {
            text += " "
        }
    }

    // The whole text first gets the base colour, and flagged words are then overlaid with the
    // second colour.
    val highlighted = SpannableString(text)
    highlighted.setSpan(ForegroundColorSpan(Color.parseColor("#111111")), 0, highlighted.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    var position = 0

    // Words are separated by a single space, so each one starts right after the previous one
    for (part in answer) {
        val word = part.first
        val changed = part.second

        // Example: for "She went home" with "went" flagged, "She" covers 0 to 3, position becomes
        // 4, "went" covers 4 to 8 and is coloured, and "home" starts at 9.
        val end = word.length + position
        if (changed) {
            highlighted.setSpan(ForegroundColorSpan(Color.parseColor("#E34034")), position, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // The extra 1 skips the joining space.
        position += word.length + 1
    }

    return highlighted
}
