/*
 * Runs an audio puzzle exercise: after a listening-limit check it downloads a list of lessons,
 * plays each lesson's audio and has the learner rebuild the phrase by tapping the correct variant
 * for each word in turn. initUI starts the chain startDownload, onDownloadAvailability,
 * onDownloaded, downloadCompleted, which builds all views and wires the tap and continue handlers,
 * then initHint. State is shared through currentIndex, the lesson being solved, and
 * currentPieceIndex, the word within it; the tap callback advances the second, the continue button
 * the first. Each finished lesson is posted to the server and moves the progress bar, and after
 * the last one a result popup leads on to a final phrase list.
 */
package app.fragments.ap

import android.graphics.Color
import app.audio.AudioPlayerManager
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.HintId
import app.evsator.LessonContent
import app.evsator.ResponseHandler
import app.evsator.SourceKind
import app.fragments.BaseFragment
import app.fragments.lists.PhrasesFinalListFragment
import app.layouts.ActionBarLayout
import app.layouts.BoardRole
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
import buttons.NormalSoundButton
import app.buttons.TurtleSlowItem
import constraints.ConstraintHelper.connectAndGetId
import app.billing.ActivityHolder
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.LimitType
import app.callbacks2.AppTypography
import app.callbacks2.overlayCopy
import app.callbacks2.setCornerRadiusAndColor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.api.ApiClient
import player.PlayerHolder
import localization.localized
import localization.Strings.popFragment
import localization.Strings.pushFragment
import constraints.constrainTopAndBottom

class AudiopuzzlesWorkFragment : BaseFragment() {

    override val tabBarVisible = false
    override val closeButtonEnabled = true

    override val closeTitle: String = localized("exit_task_title")

    override val closeMessage: String = localized("exit_task_subtitle")

    /**
     * Lessons from the server; null until onDownloaded stores them, and the tap and continue
     * handlers run only after that.
     */
    private var audiopuzzles: List<LessonContent>? = null
    /**
     * Index into audiopuzzles of the lesson on screen; it may equal the list size after the last
     * continue, which getAudiopuzzle and updateProgressPanel both tolerate.
     */
    private var currentIndex = 0
    /**
     * Index of the next word to be matched in the current lesson; it equals words.size once the
     * lesson is solved, and showAudiopuzzle resets it to 0.
     */
    private var currentPieceIndex = 0

    override val progressEnabled: Boolean get() = true

    /**
     * Stops any playing lesson audio when the screen goes inactive, on top of the base behaviour.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        AudioPlayerManager.stop()
    }

    /**
     * These views are created only in downloadCompleted, so they must not be read before the
     * download succeeds, or Kotlin throws for an uninitialised lateinit property.
     */
    private lateinit var workBoard: SubtitleControlsView
    private lateinit var puzzleArea: PuzzleWordsLayout
    private lateinit var soundNormalButton: NormalSoundButton
    private lateinit var soundSlowButton: TurtleSlowItem
    /**
     * Both player modes are set to the listening limit type before startDownload runs the limit
     * check.
     */
    override fun initUI() {
        PlayerHolder.mode = LimitType.LISTENING
        PlayerHolder.playbackType = LimitType.LISTENING
        startDownload()
    }

    /**
     * Entry point for the first load and for each retry: the loader is shown, then checkLimit
     * either reports through the first callback whether loading may proceed or fails into the
     * retry screen.
     */
    private fun startDownload() {
        showLoader()
        PlayerHolder.checkLimit(
            SourceKind.AP,
            weakCallback { downloading: Boolean -> onDownloadAvailability(downloading) },
            weakCallback {
                removeLoader()
                downloadError()
            }
        )
    }

    /**
     * Builds the exercise UI once the lesson list is stored. On tablets the continue button sits
     * inside the scrolling row under the board; on phones it is added to the root layout and
     * pinned to the bottom by applySoundConstraints.
     */
    private fun downloadCompleted() {
        val isTablet = AppConstants.IS_TABLET

        val headerSpacer = SpacerView2(0.5f)
        layout.addView(headerSpacer)

        soundNormalButton = NormalSoundButton()
        layout.addView(soundNormalButton)

        soundSlowButton = TurtleSlowItem(null)
        layout.addView(soundSlowButton)

        val scroll = ScrollContainer()
        layout.addView(scroll)

        val row = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Lets children of the row draw beyond its bounds instead of being clipped.
        row.clipChildren = false
        scroll.addView(row)

        val continueButton = LineContainerLayout()
        continueButton.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#3CBB5F"))
        // INVISIBLE keeps the button's space in the layout until a lesson is solved.
        continueButton.visibility = View.INVISIBLE
        if (isTablet) row.addView(continueButton) else layout.addView(continueButton)

        val continueLabel = StyledTextView(localized("continue"))
        continueLabel.textSize = 20f
        continueLabel.setTextColor(Color.WHITE)
        continueButton.addView(continueLabel)
        constrainTopAndBottom(continueButton, continueLabel)

        workBoard = SubtitleControlsView(BoardRole.AP)
        row.addView(workBoard)

        puzzleArea = PuzzleWordsLayout()
        // Tablets get a fixed scaled width of 343; phones fill the width.
        puzzleArea.puzzleViewWidth = if (isTablet) AppTypography.scaled(343) else ViewGroup.LayoutParams.MATCH_PARENT
        // A correct piece advances to the next one; after the last piece the answer is sent.
        puzzleArea.setPuzzleTapCallback { _, pieceText ->
            val currentTask = getAudiopuzzle()
            // Action for the puzzle layout to run after handling the tap; it stays null on a wrong
            // tap.
            var afterTap: (() -> Unit)? = null
            var correct = false
            if (currentTask != null) {
                // Matching ignores case: tapping "Hello" when the word's default variant is
                // "hello" counts as correct. currentPieceIndex must be below words.size here.
                val expected = currentTask.words[currentPieceIndex].defaultVariant.lowercase()
                val typed = pieceText.lowercase()
                if (typed == expected) {
                    correct = true
                    currentPieceIndex++
                    workBoard.subtitlePhraseIndex = currentPieceIndex
                    // The board is told how many words are solved so far and redrawn to show them.
                    workBoard.refresh()
                }
                // Checked after the advance, so the tap that matches the last word completes the
                // lesson: with 3 words, the third correct tap moves currentPieceIndex from 2 to 3,
                // which equals words.size.
                if (currentPieceIndex >= currentTask.words.size) {
                    // Clearing the pieces is deferred: it is handed back in PuzzleTapResult rather
                    // than run during the tap.
                    val clearPieces = { puzzleArea.setData(null) }
                    continueButton.visibility = View.VISIBLE
                    // Only when the solved lesson equals the list's last entry does the button
                    // label change from continue to the end-of-game text.
                    if (audiopuzzles?.lastOrNull() == currentTask) {
                        continueLabel.text = localized("end_game")
                    }
                    // errors is always sent as 0.
                    val resultPayload = JsonObject(
                        mapOf(
                            "phraseId" to JsonPrimitive(currentTask.mediaPath),
                            "errors" to JsonPrimitive(0),
                            "pieceIndex" to JsonPrimitive(currentTask.lessonNum),
                            "typeSentence" to JsonPrimitive(currentTask.wordCount)
                        )
                    )
                    // Reports the solved lesson with an empty completion callback, so the result
                    // of the post does not change the screen.
                    ApiClient().postJsonDefault(
                        "/process/audiopuzzles/answers",
                        AppUtils.json.encodeToString(JsonObject.serializer(), resultPayload),
                        {}
                    )
                    // Runs after the advance, so the finished lesson already counts in the
                    // percentage.
                    updateProgressPanel()
                    afterTap = clearPieces
                } else if (correct) {
                    // The next word's variants are shown only after a correct tap that did not
                    // finish the lesson.
                    afterTap = { showCurrentPiece(currentTask) }
                }
            }
            PuzzleTapResult(correct, false, afterTap)
        }
        row.addView(puzzleArea)

        // Inset of the board and puzzle area from the row edges: none on tablets, column spacing
        // on phones.
        val workSpacing = if (isTablet) 0 else AppTypography.getColumnSpacing()
        // Constraint edits start from a clone of the row's current constraints and are written
        // back with applyTo; the same pattern follows for the root layout.
        val workBoardConstraints = ConstraintSet()
        workBoardConstraints.clone(row)
        workBoardConstraints.applyWorkBoardConstraints(workSpacing, isTablet, continueButton)
        workBoardConstraints.applyTo(row)

        layout?.let {
            val soundConstraints = ConstraintSet()
            soundConstraints.clone(it)
            soundConstraints.applySoundConstraints(isTablet, headerSpacer, scroll, continueButton)
            soundConstraints.applyTo(it)
        }

        // The first lesson is shown only after both constraint sets are applied and all views
        // exist.
        showAudiopuzzle()
        // Continue moves to the next lesson, or, past the last one, opens the result popup.
        continueButton.setOnClickListener {
            currentIndex++
            if (currentIndex >= audiopuzzles!!.size) {
                val result = TaskResultPopup(audiopuzzles!!, true)
                // Choosing the popup label clears closeCallback first, so the pop set below is not
                // also run, then pushes the final list whose two actions either pop back or push a
                // new start screen.
                result.labelCallback = {
                    result.closeCallback = null
                    val finalList = PhrasesFinalListFragment(
                        audiopuzzles!!,
                        localized("next_task"),
                        { popFragment(it.requireActivity().supportFragmentManager, true, 1) },
                        localized("audiopuzzles_more_phrases"),
                        {
                            pushFragment(
                                it.requireActivity().supportFragmentManager,
                                AudiopuzzlesStartFragment(),
                                true,
                                1
                            )
                        }
                    )
                    pushFragment(requireActivity().supportFragmentManager, finalList, isTablet, 1)
                }
                // Closing the popup without the label pops this screen, passing isTablet as the
                // flag.
                result.closeCallback = {
                    popFragment(requireActivity().supportFragmentManager, isTablet, 1)
                }
                PopupManager_getInstance().showPopup(result)
                // A disabled button stops further clicks from raising currentIndex again once the
                // result popup is shown.
                continueButton.isEnabled = false
            } else {
                // Hidden again until the next lesson is solved.
                continueButton.visibility = View.INVISIBLE
                showAudiopuzzle()
            }
        }
    }

    /**
     * Sets the action bar progress to the share of lessons done, counting the current one once all
     * its words are matched. Example: 4 lessons at currentIndex 1 give 25 while solving and (1 +
     * 1) / 4 * 100 = 50 after its last word. Nothing is set when the list is missing or empty, or
     * when currentIndex is past its end.
     */
    override fun updateProgressPanel() {
        super.updateProgressPanel()
        val list = audiopuzzles
        if (list != null && list.isNotEmpty() && currentIndex in list.indices) {
            val task = list[currentIndex]
            val extra = if (currentPieceIndex >= task.words.size) 1 else 0
            val percent = ((currentIndex + extra).toFloat() / list.size * 100f).toInt()
            // Progress goes only to an action bar whose custom view is an ActionBarLayout;
            // otherwise the update is skipped.
            val actionBarView = ActivityHolder.activity?.supportActionBar?.customView
            (actionBarView as? ActionBarLayout)?.progress = percent
        }
    }

    /**
     * True means loading may proceed and the lesson list is fetched; false shows the shop popup,
     * where buying restarts the whole check and cancelling closes the screen.
     */
    private fun onDownloadAvailability(downloading: Boolean) {
        if (downloading) {
            // The response arrives untyped and is cast to a list of lessons before it reaches
            // onDownloaded.
            val callback = weakCallback { list: Any? -> onDownloaded(list as List<LessonContent>) }
            val errorCallback = weakCallback {
                removeLoader()
                downloadError()
            }
            ApiClient().fetchDefault(ResponseHandler(callback, errorCallback, 0), "/process/audiopuzzles")
        } else {
            removeLoader()
            ShopPopup(LimitType.LISTENING).also { popup ->
                popup.buyCallback = { startDownload() }
                popup.cancelCallback = {
                    ActivityHolder.activity?.supportFragmentManager?.let { popFragment(it, true, 1) }
                }
                PopupManager_getInstance().showPopup(popup)
            }
        }
    }

    /**
     * Order matters: the list must be stored before downloadCompleted, whose showAudiopuzzle reads
     * it, and the views must exist before initHint refers to them.
     */
    private fun onDownloaded(list: List<LessonContent>) {
        removeLoader()
        audiopuzzles = list
        downloadCompleted()
        initHint()
    }

    /**
     * Offers a retry that restarts from the limit check, not from the fetch.
     */
    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    /**
     * Null when the list is not loaded or currentIndex is out of range, for example after continue
     * is pressed past the last lesson.
     */
    private fun getAudiopuzzle(): LessonContent? = audiopuzzles?.getOrNull(currentIndex)

    /**
     * Shows the tappable variants for the word at currentPieceIndex.
     */
    private fun showCurrentPiece(currentTask: LessonContent) {
        puzzleArea.setData(currentTask.words[currentPieceIndex].getVariants())
    }

    /**
     * Loads the lesson at currentIndex: piece progress is reset before it picks the first word's
     * variants, both speed buttons get the same media URL, and normal-speed playback starts.
     */
    private fun showAudiopuzzle() {
        val next = getAudiopuzzle() ?: return

        currentPieceIndex = 0
        soundNormalButton.setUrls(listOf(next.mediaUrl))
        soundSlowButton.setUrls(listOf(next.mediaUrl))
        workBoard.setData(next)
        puzzleArea.setData(next.words[currentPieceIndex].getVariants())
        soundNormalButton.playSound()
    }

    /**
     * hintRef is shared by the two lambdas: the first stops audio, opens the subtitle state label,
     * places a copy of it over the board as a hint target and returns five steps; the second
     * removes that copy and resumes normal-speed playback.
     */
    private fun initHint() {
        var hintRef: View? = null
        showHint(
            HintId.AP,
            {
                AudioPlayerManager.stop()
                workBoard.subsStateLbl.callOnClick()
                hintRef = workBoard.subsStateLbl.overlayCopy(
                    workBoard,
                    0,
                    0,
                    Color.parseColor("#F3F7FC"),
                    false,
                    222
                )
                // The first step has no target; the last highlights the back of each puzzle piece
                // view.
                listOf(
                    HintPopup.Step(),
                    HintPopup.Step(soundNormalButton, listOf(soundNormalButton)),
                    HintPopup.Step(soundSlowButton, listOf(soundSlowButton)),
                    HintPopup.Step(hintRef, listOf(hintRef)),
                    HintPopup.Step(puzzleArea, puzzleArea.puzzleViews.map { it.back })
                )
            },
            {
                hintRef?.let { workBoard.removeView(it) }
                hintRef = null
                soundNormalButton.playSound()
            }
        )
    }

    /**
     * Board and puzzle area span the row between the given insets, with the puzzle below the board
     * and 24 scaled units above the row bottom. Only on wide layouts is the continue button sized
     * 236 by 48, centered, and placed 40 scaled units below the board.
     */
    private fun ConstraintSet.applyWorkBoardConstraints(
        inset: Int,
        wide: Boolean,
        continueButton: View
    ) {
        connect(workBoard.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, inset)
        connect(workBoard.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, inset)
        connect(puzzleArea.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, inset)
        connect(puzzleArea.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, inset)
        connect(
            puzzleArea.id,
            ConstraintSet.TOP,
            workBoard.id,
            ConstraintSet.BOTTOM,
            AppTypography.getColumnSpacing()
        )
        connect(puzzleArea.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
        if (wide) {
            constrainWidth(continueButton.id, AppTypography.scaled(236))
            constrainHeight(continueButton.id, AppTypography.scaled(48))
            centerHorizontally(continueButton.id, ConstraintSet.PARENT_ID)
            connect(
                continueButton.id,
                ConstraintSet.TOP,
                workBoard.id,
                ConstraintSet.BOTTOM,
                AppTypography.scaled(40)
            )
        }
    }

    /**
     * Places the normal and slow sound buttons on either side of the header spacer, 7 scaled units
     * from it, with the slow one vertically centered on the normal one, and fills the rest of the
     * layout below them with the scroll container.
     */
    private fun ConstraintSet.applySoundConstraints(
        wide: Boolean,
        headerSpacer: View,
        scroll: View,
        continueButton: View
    ) {
        // The top offset is 36 scaled units on wide layouts and 45 otherwise.
        connect(
            soundNormalButton.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            if (wide) AppTypography.scaled(36) else AppTypography.scaled(45)
        )
        connect(soundNormalButton.id, ConstraintSet.END, headerSpacer.id, ConstraintSet.START)
        connect(
            soundNormalButton.id,
            ConstraintSet.END,
            headerSpacer.id,
            ConstraintSet.START,
            AppTypography.scaled(7)
        )
        center(
            soundSlowButton.id,
            soundNormalButton.id,
            ConstraintSet.TOP,
            0,
            soundNormalButton.id,
            ConstraintSet.BOTTOM,
            0, 0.5f
        )
        connect(
            soundSlowButton.id,
            ConstraintSet.START,
            headerSpacer.id,
            ConstraintSet.END,
            AppTypography.scaled(7)
        )
        // The gap under the sound buttons is 36 scaled units on wide layouts and 42 otherwise.
        connect(
            scroll.id,
            ConstraintSet.TOP,
            soundNormalButton.id,
            ConstraintSet.BOTTOM,
            if (wide) AppTypography.scaled(36) else AppTypography.scaled(42)
        )
        // Height 0 lets ConstraintLayout size the scroll container from its top and bottom
        // constraints.
        constrainHeight(
            connectAndGetId(
                scroll,
                this,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            ),
            0
        )
        // Wide layouts get a fixed centered width of 576; otherwise the scroll spans parent start
        // to end, and the continue button, 48 high, is pinned to the bottom with column spacing on
        // both sides and below.
        if (wide) {
            constrainWidth(scroll.id, AppTypography.scaled(576))
            centerHorizontally(scroll.id, ConstraintSet.PARENT_ID)
        } else {
            connect(
                connectAndGetId(
                    scroll,
                    this,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                ),
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            constrainHeight(continueButton.id, AppTypography.scaled(48))
            connect(
                continueButton.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                AppTypography.getColumnSpacing()
            )
            connect(
                continueButton.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                AppTypography.getColumnSpacing()
            )
            connect(
                continueButton.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                AppTypography.getColumnSpacing()
            )
        }
    }
}
