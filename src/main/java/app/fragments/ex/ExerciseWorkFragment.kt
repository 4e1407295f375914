/*
 * Runs a phrase-building exercise screen. It takes an exercise, or loads one by slug when none is
 * held, then builds a scrolling board that shows the phrase above a tappable word area and walks
 * the user through the phrases one at a time. startDownload leads to downloadCompleted, which
 * picks the resume index, lays out the views and calls showNextPhrase. A tap callback set in
 * updatePuzzleArea checks each tapped piece and advances currentPieceIndex; when the phrase is
 * finished it plays the phrase audio, shows the continue button and saves progress. currentIndex
 * and currentPieceIndex are shared by the tap callbacks, the progress bar and getMixedPuzzle, so
 * showNextPhrase resets the piece index before the puzzle is rebuilt.
 */
package app.fragments.ex

import android.graphics.Color
import android.support.v4.media.session.zzb
import app.audio.AudioPlayerManager
import app.billing.CacheManager
import app.billing.ImageCacheType
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import app.evsator.BuildWordGroup
import app.evsator.Exercise3
import app.evsator.HintId
import app.evsator.LessonCatalog
import app.evsator.Phrase2
import app.fragments.BaseFragment
import app.fragments.PEFragmentLayout
import app.fragments.lists.PhrasesFinalListFragment
import app.layouts.ActionBarLayout
import app.layouts.BoardRole
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import app.layouts.ScrollContainer
import app.layouts.SubtitleControlsView
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.TaskResultPopup
import app.billing.AppConstants
import app.billing.AppContext
import app.billing.LimitType
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import localization.Strings
import tracking.ShowTimeUsageCallback
import app.ui.util.AbstractDecoder
import java.util.Locale

/**
 * The exercise is kept in a nullable field, and its slug is kept separately; startDownload loads
 * by slug only when that field is null.
 */
class ExerciseWorkFragment(exercise: Exercise3) : BaseFragment() {

    override val closeButtonEnabled = true
    override val closeTitle = Strings.getLocalized("exit_task_title")
    override val closeMessage = Strings.getLocalized("exit_task_subtitle")
    override var tabBarVisible = false
    override val progressEnabled: Boolean = true

    /**
     * Kept apart from the exercise so LessonCatalog.loadLesson can still be called when the
     * exercise field is null.
     */
    private val exerciseSlug: String = exercise.slug
    private var exercise: Exercise3? = exercise

    /**
     * These views are created in downloadCompleted and stay null until then, which is why the
     * callbacks reach them through safe calls.
     */
    private var workBoard: SubtitleControlsView? = null
    private var puzzleArea: PuzzleWordsLayout? = null
    private var nextBtn: LabelBox? = null
    private var scrollView: ScrollContainer? = null

    /**
     * currentIndex is the position in exercise.phrases of the phrase on screen; currentPieceIndex
     * counts the word groups placed so far and is also passed to the board as its subtitle
     * position.
     */
    private var currentIndex: Int = 0
    private var currentPieceIndex: Int = 0

    override fun initUI() {
        // Sets the usage-time tracker's type to GRAMMAR before any content is shown.
        ShowTimeUsageCallback.type = LimitType.GRAMMAR
        startDownload()
    }

    // ----------------------------------------------------------
    // Download and State
    // ----------------------------------------------------------

    private fun startDownload() {
        // When an exercise is already held, the layout is built at once, with no loader and no
        // network call.
        if (exercise != null) {
            downloadCompleted()
            return
        }
        showLoader()

        // On success the loaded exercise goes to onExerciseDownloaded; on failure onExerciseError
        // is called.
        LessonCatalog.loadLesson(
            exerciseSlug,
            weakCallback { loaded: Exercise3 -> onExerciseDownloaded(loaded) },
            weakCallback { onExerciseError() },
        )
    }

    private fun onExerciseDownloaded(result: Exercise3) {
        // The loader is removed before the result is stored and the layout is built.
        removeLoader()
        exercise = result
        downloadCompleted()
    }

    private fun onExerciseError() {
        removeLoader()
        downloadError()
    }

    private fun downloadError() {
        // The retry action calls startDownload again; because exercise is still null, it shows the
        // loader and reloads.
        showNoConnection { startDownload() }
    }

    private fun downloadCompleted() {
        // Resume after the last saved phrase, wrapping to the start at the end
        currentIndex = when (val count = (exercise as Exercise3?)?.progress?.count) {
            null -> 0
            else -> if (count >= exercise!!.phrases.size - 1) 0 else count + 1
        }
        if (currentIndex >= exercise!!.phrases.size) currentIndex = 0
        // Runs before the views exist; updateProgressPanel reads only the exercise and the two
        // indices.
        updateProgressPanel()

        val isTablet = AppConstants.IS_TABLET

        scrollView = ScrollContainer()
        layout.addView(scrollView)
        // The scroll view spans the root from top to bottom; its horizontal placement is set later
        // in applyScrollConstraints.
        AbstractDecoder.constrainTopAndBottomMargins(layout, scrollView, 0, 0)

        val contentLayout = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Lets children that draw past their own bounds show without being cut off.
            clipChildren = false
        }
        scrollView?.addView(contentLayout)

        nextBtn = LabelBox().apply {
            setTextStyle(Strings.getLocalized("continue"), FontWeight.REGULAR, 20f)
        }
        nextBtn?.setColor(Color.parseColor("#3CBB5F"))
        nextBtn?.visibility = View.INVISIBLE

        // On tablets the continue button scrolls with the content under the board; on phones it
        // sits on the root and is pinned to the bottom in applyScrollConstraints.
        if (isTablet) {
            contentLayout.addView(nextBtn)
        } else {
            layout.addView(nextBtn)
        }

        workBoard = SubtitleControlsView(BoardRole.EX)
        contentLayout.addView(workBoard)

        puzzleArea = PuzzleWordsLayout()
        contentLayout.addView(puzzleArea)

        // Phones get the column spacing as side margins; tablets get none, because the scroll view
        // there has a fixed scaled width of 576 and is centred.
        val p = if (!isTablet) AppTypography.getColumnSpacing() else 0
        AbstractDecoder.constrainStartAndEnd(contentLayout, workBoard, p, p)
        AbstractDecoder.constrainStartAndEnd(contentLayout, puzzleArea, p, p)

        AbstractDecoder.constrainTopMargin(contentLayout, workBoard, AppTypography.getScaled(24))

        // Clone, edit, apply: the set is cloned only after all views are added, since
        // applyBoardConstraints refers to the ids of the puzzle area, board and button.
        ConstraintSet().run {
            clone(contentLayout)
            applyBoardConstraints(isTablet, this)
            applyTo(contentLayout)
        }
        layout?.let { root: PEFragmentLayout ->
            ConstraintSet().run {
                clone(root)
                applyScrollConstraints(isTablet, this)
                applyTo(root)
            }
        }

        // isTablet is captured so the popup navigation reached from the click uses the same layout
        // mode.
        nextBtn?.setOnClickListener { onNextClick(isTablet) }
        showNextPhrase()
        initHint()
    }

    private fun applyBoardConstraints(isTablet: Boolean, set: ConstraintSet) {
        // The puzzle area is stacked under the board and tied to the bottom of the content with a
        // scaled margin of 24, so the content wraps both views.
        set.connect(puzzleArea!!.id, ConstraintSet.TOP, workBoard!!.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
        set.connect(puzzleArea!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getScaled(24))

        if (isTablet) {
            // Tablet button: scaled 236 by 48, centred, and 40 below the board.
            set.constrainWidth(nextBtn!!.id, AppTypography.getScaled(236))
            set.constrainHeight(nextBtn!!.id, AppTypography.getScaled(48))
            set.centerHorizontally(nextBtn!!.id, ConstraintSet.PARENT_ID)
            set.connect(nextBtn!!.id, ConstraintSet.TOP, workBoard!!.id, ConstraintSet.BOTTOM, AppTypography.getScaled(40))
        }
    }

    private fun applyScrollConstraints(isTablet: Boolean, set: ConstraintSet) {
        if (isTablet) {
            set.constrainWidth(scrollView!!.id, AppTypography.getScaled(576))
            set.centerHorizontally(scrollView!!.id, ConstraintSet.PARENT_ID)
        } else {
            set.connect(scrollView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(scrollView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // Phone button: full width minus the column spacing on each side, with its bottom
            // pinned to the root's bottom.
            set.constrainHeight(nextBtn!!.id, AppTypography.getScaled(48))
            set.connect(nextBtn!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
            set.connect(nextBtn!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
            set.connect(nextBtn!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
        }
    }

    // ----------------------------------------------------------
    // Phrases and Puzzles
    // ----------------------------------------------------------

    private fun showNextPhrase() {
        // Reset first, because getMixedPuzzle and both tap callbacks compare against this index.
        currentPieceIndex = 0

        val phrase = exercise!!.phrases[currentIndex]
        workBoard?.setData(phrase)
        updatePuzzleArea(phrase)
    }

    private fun updatePuzzleArea(phrase: Phrase2) {
        val isTablet = AppConstants.IS_TABLET

        // Phrases with choices show the candidate words for one pending choice group at a time;
        // other phrases show every word group at once, to be tapped in order.
        if (phrase.hasChoices()) {
            puzzleArea?.setPuzzleViewWidth(if (isTablet) AppTypography.getScaled(343) else ViewGroup.LayoutParams.MATCH_PARENT)
            val mixedPuzzle = getMixedPuzzle(phrase)
            if (mixedPuzzle != null) {
                val words = mixedPuzzle.words
                if (words != null) {
                    val textList = words.map { it.value }
                    puzzleArea?.setData(textList)
                    puzzleArea?.setPuzzleTapCallback { _, pieceText ->
                        val correctValue = words.firstOrNull { it.isCorrect }?.value?.lowercaseSafe()
                        var matched = false

                        if (pieceText.lowercaseSafe() == correctValue) {
                            // The index jumps to just past the choice group: if the group at index
                            // 2 is answered correctly, currentPieceIndex becomes 3 and the board
                            // reveals subtitles up to 3.
                            currentPieceIndex = mixedPuzzle.index + 1
                            workBoard?.let {
                                it.subtitlePosition = currentPieceIndex
                                it.updateSubtitles()
                            }
                            matched = true
                        }

                        // After a correct tap the index is past the answered group, so a null here
                        // means no choice group remains and the phrase is complete.
                        if (getMixedPuzzle(phrase) == null) {
                            if (phrase.audioUrl != null) {
                                AudioPlayerManager.play(phrase.audioUrl!!, CacheManager.hashUrl(phrase.audioUrl!!), ImageCacheType.SIMPLE_AUDIO, {})
                            }
                            nextBtn?.visibility = View.VISIBLE
                            // On the last phrase of the exercise the button reads end_game instead
                            // of continue.
                            if (exercise?.phrases?.last() == phrase)
                                nextBtn?.setText(Strings.getLocalized("end_game"))
                            // Saves currentIndex as the progress count; downloadCompleted later
                            // resumes at count + 1.
                            LessonCatalog.updateLessonProgress(
                                (exercise as Exercise3).id,
                                currentIndex
                            )
                            updateProgressPanel()
                            // On completion the puzzle stays open and its data is cleared in
                            // postHide.
                            return@setPuzzleTapCallback PuzzleTapResult(
                                isCorrect = matched,
                                closePuzzle = false,
                                postHide = { puzzleArea?.setData(null) }
                            )
                        } else if (matched) {
                            // Another choice group remains, so postHide rebuilds the area for it
                            // using the advanced currentPieceIndex.
                            return@setPuzzleTapCallback PuzzleTapResult(
                                isCorrect = true,
                                closePuzzle = false,
                                postHide = { updatePuzzleArea(phrase) }
                            )
                        } else {
                            // A wrong tap is reported as incorrect and leaves all state unchanged.
                            return@setPuzzleTapCallback PuzzleTapResult(
                                isCorrect = false,
                                closePuzzle = false,
                                postHide = null
                            )
                        }
                    }
                }
            }
        } else {
            // Plain mode: each tap must match the group whose index equals currentPieceIndex.
            puzzleArea?.setPuzzleViewWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            val textList = phrase.buildWordGroups().map { it.text }
            puzzleArea?.setData(textList)
            puzzleArea?.setPuzzleTapCallback { _, pieceText ->
                val nextPiece = phrase.buildWordGroups().firstOrNull { it.index == currentPieceIndex }
                var correct = false

                if (pieceText.lowercaseSafe() == nextPiece?.text?.lowercaseSafe()) {
                    currentPieceIndex += 1
                    workBoard?.let {
                        it.subtitlePosition = currentPieceIndex
                        it.updateSubtitles()
                    }
                    correct = true
                }

                // The puzzle is asked to close when the scroll view reports that not all items are
                // fully visible; a missing scroll view counts as all visible.
                var closeRequired = !(scrollView?.allItemsFullVisible ?: true)

                // For example, with 4 groups the fourth correct tap makes currentPieceIndex 4,
                // which is at least 4, so the phrase is finished.
                if (currentPieceIndex >= phrase.buildWordGroups().size) {
                    if (phrase.audioUrl != null) {
                        AudioPlayerManager.play(phrase.audioUrl!!, CacheManager.hashUrl(phrase.audioUrl!!), ImageCacheType.SIMPLE_AUDIO, {})
                    }
                    nextBtn?.visibility = View.VISIBLE
                    if (exercise?.phrases?.last() == phrase)
                        nextBtn?.setText(Strings.getLocalized("end_game"))
                    LessonCatalog.updateLessonProgress(
                        (exercise as Exercise3).id,
                        currentIndex
                    )
                    closeRequired = true
                    updateProgressPanel()
                }

                PuzzleTapResult(correct, closeRequired, null)
            }
        }
    }

    private fun onNextClick(isTablet: Boolean) {
        // Stops the finished phrase's audio before moving on.
        AudioPlayerManager.stop()

        currentIndex += 1

        // Past the last phrase, the result popup opens and the button is disabled, so further taps
        // cannot advance the index again.
        if (currentIndex >= exercise!!.phrases.size) {
            val popup = TaskResultPopup(exercise!!, true).apply {
                setLabelCallback { showNextTaskList(this, isTablet) }
                setCloseCallback { popBackStackFromFragment(isTablet) }
            }
            PopupManager_getInstance().showPopup(popup)
            nextBtn?.isEnabled = false
            return
        }

        // Hidden again until the next phrase is finished.
        nextBtn?.visibility = View.INVISIBLE
        showNextPhrase()
    }

    // ----------------------------------------------------------
    // Progress and Helpers
    // ----------------------------------------------------------

    override fun updateProgressPanel() {
        super.updateProgressPanel()

        val ex = exercise
        // Returns early when there is no exercise or the index is out of range.
        if (ex == null || ex.phrases.isEmpty() || currentIndex < 0 || currentIndex >= ex.phrases.size) return

        val phrase = ex.phrases[currentIndex]
        // A phrase counts as done when, in choice mode, no choice group remains, or when the piece
        // index has reached the group count.
        val mixedDone = phrase.hasChoices() && getMixedPuzzle(phrase) == null
        val simpleDone = currentPieceIndex >= phrase.buildWordGroups().size

        // Worked example: with 10 phrases, phrase 3 in progress gives 30%; once it is finished,
        // 40%.
        val completed = if (mixedDone || simpleDone) {
            currentIndex + 1
        } else {
            currentIndex
        }

        val completedRatio = completed.toFloat() / ex.phrases.size.toFloat()
        val percent = (completedRatio * 100f).toInt()

        // Progress is set only when the action bar's custom view is an ActionBarLayout.
        val actionBar = AppContext.activity?.supportActionBar?.customView as? ActionBarLayout
        actionBar?.progress = percent
    }

    // First group with word choices that the user has not passed yet
    private fun getMixedPuzzle(phrase: Phrase2): BuildWordGroup? {
        // A group at exactly currentPieceIndex still counts as pending; after a correct choice the
        // index moves one past it, so it drops out.
        return phrase.buildWordGroups().firstOrNull { it.words != null && it.index >= currentPieceIndex }
    }

    private fun String.lowercaseSafe(): String {
        // Locale.ROOT keeps the comparison independent of the device locale, which matters for
        // letters such as the Turkish dotted i.
        return this.lowercase(Locale.ROOT)
    }

    // ----------------------------------------------------------
    // Hints and Popups
    // ----------------------------------------------------------

    private fun initHint() {
        // Posted 300 ms later on the layout, after the phrase and puzzle views have been filled.
        layout.postDelayed({ showHintPopup() }, 300L)
    }

    private fun showHintPopup() {
        // The steps are built through the lambda only when showHint asks for them.
        showHint(HintId.EX_WORK, { buildHintSteps() })
    }

    private fun buildHintSteps(): List<HintPopup.Step> {
        // Two steps: first the board, then the puzzle area, highlighting its pieces.
        return listOf(
            HintPopup.Step(workBoard, listOf(workBoard)),
            HintPopup.Step(puzzleArea, puzzleArea?.getPuzzles()),
        )
    }

    private fun showNextTaskList(popup: TaskResultPopup, isTablet: Boolean) {
        // Drops the popup's close callback first, so the back-stack pop set in onNextClick does
        // not run once the list replaces this screen.
        popup.setCloseCallback(null)
        // The list's callback pops the back stack through the activity of the fragment it is
        // given.
        val nextTasksList: PhrasesFinalListFragment = PhrasesFinalListFragment(
            exercise!!,
            Strings.getLocalized("next_task"),
            { fragment: Fragment ->
                Strings.popBackStack(fragment.requireActivity().supportFragmentManager, true, 1)
            },
            null,
            null,
        )
        Strings.replaceFragment(requireActivity().supportFragmentManager, nextTasksList, isTablet, 1)
    }

    // ----------------------------------------------------------
    // Navigation and UI Behavior Overrides
    // ----------------------------------------------------------

    private fun popBackStackFromFragment(isTablet: Boolean) {
        Strings.popBackStack(requireActivity().supportFragmentManager, isTablet, 1)
    }

    override fun fragmentInactive() {
        super.fragmentInactive()
        // Stops phrase audio when the screen becomes inactive.
        AudioPlayerManager.stop()
    }
}
