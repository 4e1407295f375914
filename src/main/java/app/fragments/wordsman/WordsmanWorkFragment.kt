/*
 * Runs one word-building round for a single source word. startGame builds the screen: a top bar
 * with points, a found/total counter and, in TIME mode, a countdown; a grid of found words; the
 * word being composed with a reset link; and a tappable letter area made from the source word's
 * letters. Each letter tap appends to the composed word and checks it against gameWord.candidates.
 * A new match is added to gameWord.results in place, posted to the server, and a returned callback
 * refreshes the grid and top bar, then clears the input after one second. The round ends through
 * closeAlertOkPressed, either when the countdown runs out or when the exit prompt is confirmed; it
 * sends a finish request and shows a result popup.
 */
package app.fragments.wordsman

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.evsator.WordsmanGameType
import app.evsator.SourceWordEntry
import app.evsator.WordLessonItem
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.WordsmanFoundedWordViewItem
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import app.layouts.SpacerView
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.TaskResultPopup
import com.puzzleenglish.main.R
import app.billing.AppUtils
import app.billing.TimeFormat
import app.billing.AppActions.mainActivity
import localization.Strings
import app.quiz.ConfigConstants.configValue as wordItemHeight
import constraints.constrainBottomMargin as alignBottom
import constraints.constrainEndMargin as alignEnd
import constraints.constrainStartMargin as alignStart
import constraints.applyConstraints
import constraints.constrainTopToTop as centerHorizontally
import constraints.centerVertically
import constraints.constrainStartAndEnd as fillHorizontally
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass
import constraints.constrainSize as setSize
import network.RequestParams
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.ScreenSizeClass
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import java.util.Locale

/**
 * gameWord is shared state for the whole round: its results list grows in place as words are
 * found, and the top panel, the found-words grid and the finish logic all read it.
 */
class WordsmanWorkFragment internal constructor(private val gameWord: SourceWordEntry) : BaseFragment() {

    /**
     * View fields stay null until initUI calls startGame, so every access before then goes through
     * safe calls.
     */
    private var completedWordsRecycleView: ItemRecyclerView? = null
    private var puzzleArea: PuzzleWordsLayout? = null
    private var pointLbl: StyledTextView? = null
    private var counterLbl: StyledTextView? = null
    private var workWordTextView: StyledTextView? = null
    private var resetWorkWordTextView: StyledTextView? = null
    private var timeLbl: StyledTextView? = null

    private var handler: Handler? = null
    private var updater: Runnable? = null
    /**
     * Start of the countdown in whole seconds, where 0 means not started. It is kept when the
     * timer is removed, so a paused and resumed round keeps counting from its first start.
     */
    private var startTime = 0L
    /**
     * Ensures the finish request and the result popup happen at most once, even if
     * closeAlertOkPressed is reached again.
     */
    private var taskResultShown = false

    override val title = Strings.localize("wordsman")
    override val closeButtonEnabled = true
    override val closeTitle = Strings.localize("exit_game_title")
    override val closeMessage = Strings.localize("exit_game_subtitle")
    override val tabBarVisible = false

    private fun createTopLayout(): LineContainerLayout {
        // Screen size classes are matched by their declaration order
        val topOffset = when (getScreenSizeClass(mainActivity).ordinal) {
            // The top bar is 64 scaled tall for size class ordinal 5 and 44 scaled for every other
            // class.
            5 -> 64.scaled
            else -> 44.scaled
        }

        val topLayout = LineContainerLayout()
        layout.addView(topLayout)
        layout.fillHorizontally(topLayout)
        layout.setSize(topLayout, 0, topOffset)

        // Construct points label
        pointLbl = StyledTextView().apply {
            setTextSize(if (getScreenSizeClass(mainActivity) == ScreenSizeClass.PHONE_LESS_THAN_4_5) 16f else 20f)
        }
        // INVISIBLE rather than GONE, so the points label still exists as a constraint anchor in
        // the other modes.
        pointLbl?.visibility = if (gameWord.options == WordsmanGameType.TIME) View.VISIBLE else View.INVISIBLE
        topLayout.addView(pointLbl)

        // Construct counter label
        counterLbl = StyledTextView().apply { textAlignment = View.TEXT_ALIGNMENT_VIEW_END }
        counterLbl?.setTextSize(if (tablet) 18f else 16f)
        counterLbl?.setTextColor(Color.parseColor("#111111"))
        topLayout.addView(counterLbl)

        // FREE mode shows only the centred counter. On tablets, a centred fixed-width spacer (500
        // or 576 scaled) aligns points to its start edge and the counter to its end edge. On
        // phones both labels sit 24 scaled in from the screen edges.
        if (gameWord.options == WordsmanGameType.FREE) {
            topLayout.centerHorizontally(counterLbl)
        }
        else if (tablet) {
            val centerSpacer = SpacerView()
            topLayout.addView(centerSpacer)
            topLayout.setSize(centerSpacer, if (getScreenSizeClass(mainActivity) == ScreenSizeClass.TABLET_SMALL) 500.scaled else 576.scaled, 0)
            topLayout.centerHorizontally(centerSpacer)

            topLayout.applyConstraints {
                connect(pointLbl!!.id, ConstraintSet.START, centerSpacer.id, ConstraintSet.START)
                connect(counterLbl!!.id, ConstraintSet.END, centerSpacer.id, ConstraintSet.END)
            }
        } else {
            topLayout.alignStart(pointLbl, 24.scaled)
            topLayout.alignEnd(counterLbl, 24.scaled)
        }
        topLayout.centerVertically(pointLbl)
        topLayout.centerVertically(counterLbl)

        // Construct time label
        if (gameWord.options == WordsmanGameType.TIME) {
            // The clock icon ends 10 scaled before this spacer's start and the time label begins
            // at that same start, so the icon and the text flank one shared point.
            val centerTimeSpacer = SpacerView2(0.5f)
            topLayout.addView(centerTimeSpacer)

            val imgView = CachedImageView(R.drawable.ic_clock).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setColorFilter(Color.parseColor("#3E59B9"))
            }
            topLayout.addView(imgView)

            // Starts by showing the full limit; startTimer later overwrites it with the remaining
            // time.
            timeLbl = StyledTextView(AppUtils.formatTime(gameWord.limit.toFloat(), TimeFormat.MIN_SEC), FontWeight.MEDIUM).apply {
                setTextSize(16f)
            }
            timeLbl?.setTextColor(Color.parseColor("#3E59B9"))
            topLayout.addView(timeLbl)

            topLayout.applyConstraints {
                connect(imgView.id, ConstraintSet.END, centerTimeSpacer.id, ConstraintSet.START, 10.scaled)
                centerVertically(imgView.id, ConstraintSet.PARENT_ID)
                connect(timeLbl!!.id, ConstraintSet.START, centerTimeSpacer.id, ConstraintSet.START)
                centerVertically(timeLbl!!.id, ConstraintSet.PARENT_ID)
            }
        }

        // Construct bottom-separator bar
        val topDivider = DividerView()
        topLayout.addView(topDivider)
        topLayout.alignBottom(topDivider, 0)

        return topLayout
    }

    private fun createCompletedWordsRecyclerView(): ItemRecyclerView {
        val recycleView = ItemRecyclerView(0).apply {
            hInset = if (tablet) 10.scaled else 8.scaled
            vInset = if (tablet) 10.scaled else 8.scaled
            spanCount = 3
        }
        layout.addView(recycleView)

        // Height fits spanCount rows of one item height plus the vertical inset each. For example,
        // an item height of 40 and a vInset of 8 give 3 × 48 = 144.
        val neededHeight = recycleView.spanCount * (wordItemHeight + recycleView.vInset)
        if (tablet) {
            // Tablets get a fixed centred width. Phones use width 0 so the view stretches between
            // the two columnSpacing margins.
            layout.setSize(recycleView, if (getScreenSizeClass(mainActivity) == ScreenSizeClass.TABLET_SMALL) 540.scaled else 640.scaled, neededHeight)
            layout.centerHorizontally(recycleView)
        } else {
            layout.fillHorizontally(recycleView, columnSpacing, columnSpacing)
            layout.setSize(recycleView, 0, neededHeight)
        }
        return recycleView
    }

    private fun createWorkWordLayout(): LineContainerLayout {
        // Construct composing text
        val workWordLayout = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(workWordLayout)

        workWordTextView = StyledTextView("", FontWeight.MEDIUM).apply {
            setTextSize(if (tablet) 34f else if (isSmallPhone()) 24f else 32f)
        }
        workWordTextView?.setTextColor(Color.parseColor("#111111"))
        workWordLayout.addView(workWordTextView)

        // Construct cancel button
        resetWorkWordTextView = StyledTextView(Strings.localize("wordsman_throw_off")).apply {
            visibility = View.INVISIBLE
        }
        resetWorkWordTextView?.setTextSize(14f)
        resetWorkWordTextView?.setTextColor(Color.parseColor("#3E59B9"))
        // The reset link only clears the composed word. Words already found stay in
        // gameWord.results.
        resetWorkWordTextView?.setOnClickListener(::onResetWordClicked)
        workWordLayout.addView(resetWorkWordTextView)

        workWordLayout.applyConstraints {
            connect(workWordTextView!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            centerHorizontally(workWordTextView!!.id, ConstraintSet.PARENT_ID)

            // Gap between the composed word and the reset link: 16 scaled on small tablets, 8 on
            // small phones and 24 otherwise.
            val spaceBtwTextAndSep = (if (getScreenSizeClass(mainActivity) == ScreenSizeClass.TABLET_SMALL) 16 else if (isSmallPhone()) 8 else 24).scaled
            connect(resetWorkWordTextView!!.id, ConstraintSet.TOP, workWordTextView!!.id, ConstraintSet.BOTTOM, spaceBtwTextAndSep)
            connect(resetWorkWordTextView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            centerHorizontally(resetWorkWordTextView!!.id, ConstraintSet.PARENT_ID)
        }
        return workWordLayout
    }

    private fun createPuzzleArea(): PuzzleWordsLayout {
        val puzzleLayout = PuzzleWordsLayout(false, false).apply { puzzleViewWidth = 48.scaled }
        // Each character of the source word becomes one tile, so "HOUSE" gives
        // ["H","O","U","S","E"]. resetPrintedWord reloads the same list.
        puzzleLayout.setData(getSourceLetters())
        layout.addView(puzzleLayout)
        puzzleLayout.setPuzzleTapCallback(::onPuzzleLetterTapped)
        return puzzleLayout
    }

    private fun onPuzzleLetterTapped(tappedIndex: Int?, tappedValue: String) : PuzzleTapResult {
        // The tapped letter is appended to the text already shown. The whole word is then
        // uppercased with the default locale before the exact, case-sensitive name match below.
        val newWord = workWordTextView?.text.toString() + tappedValue
        val newWordUpper = newWord.uppercase(Locale.getDefault())

        workWordTextView?.text = newWordUpper
        resetWorkWordTextView?.visibility = View.VISIBLE

        // Compare newWordInput
        var callback: (() -> Unit)? = null
        // Requires results to be an ArrayList at runtime. The add below mutates gameWord.results
        // itself, which is what updateTopPanel and the grid rebuild read.
        val modifiedResults = gameWord.results as ArrayList<WordLessonItem>
        val modifiedGameWord = gameWord
        val modifiedPrintedWord = newWordUpper
        val modifiedCandidates = gameWord.candidates as List<WordLessonItem>
        val modifiedCandidate = modifiedCandidates.find { it.name == modifiedPrintedWord }
        var remointons = false // local, represents whether the user has found a new valid word
        if (modifiedCandidate != null) {
            // A word that is already in results does not count again. The text simply stays
            // composed until the user resets it or taps more letters.
            val modifiedSolution = modifiedResults.find { it.name == modifiedPrintedWord }
            if (modifiedSolution == null) {
                remointons = true
            }
        }
        if (remointons && modifiedCandidate != null) {
            modifiedResults.add(modifiedCandidate)

            // The per-word score is the name length times the rating converted with toInt; a
            // 5-letter word with rating 2 scores 10. updateTopPanel sums the same formula.
            val wrongWordCount = modifiedCandidate.name.length * modifiedCandidate.rating.toInt()
            val modifiedGameType = modifiedGameWord.options
            val modifiedCategory = modifiedGameWord.rank
            val modifiedWordRank = modifiedCandidate.id
            val request = "/games/wordsman"
            val params = RequestParams(1)
            params.put("gameType", modifiedGameType.ordinal.toString())
            params.put("wordId", modifiedCategory.toString())
            params.put("solvedWordId", modifiedWordRank.toString())
            params.put("score", wrongWordCount.toString())
            params.put("maxGameDuration", modifiedGameWord.limit.toString())
            // The request is sent without waiting, and its response is ignored by the empty
            // lambda, so the local result stands whatever the server returns.
            ApiClient().postList(request, params, emptyList<Any>()) { }
        }
        if (remointons) {
            // The UI refresh is not run here. It goes back inside the PuzzleTapResult, and stays
            // null when no new word was found.
            callback = {
                completedWordsRecycleView?.clearItems()
                val foundedItems = ArrayList<PERecyclerViewDataItem>()
                for (result in gameWord.results) {
                    // The grid is rebuilt from all results each time, and the reversed list puts
                    // the word added last at the top.
                    foundedItems.add(PERecyclerViewDataItem(WordsmanFoundedWordViewItem::class.java.name, result, {}))
                }
                completedWordsRecycleView?.setItems(foundedItems.asReversed())
                updateTopPanel()
                resetWorkWordTextView?.visibility = View.INVISIBLE
                workWordTextView?.setTextColor(Color.parseColor("#3CBB5F"))
                mainActivity?.touchEnabled = false

                // Show the found word for a moment, then clear the input
                val delayedReset = weakCallback {
                    resetPrintedWord()
                    mainActivity?.touchEnabled = true
                }
                Handler(Looper.getMainLooper()).postDelayed({ delayedReset() }, 1000L)
            }
        }

        // Every tap returns a result. Only the callback differs between a new word and any other
        // input.
        return PuzzleTapResult(true, false, callback)
    }

    private fun onResetWordClicked(btn: View) {
        this.resetPrintedWord()
    }

    /**
     * Clears the composed text, restores its normal colour, hides the reset link and reloads the
     * full letter set into the puzzle area.
     */
    private fun resetPrintedWord() {
        workWordTextView?.text = ""
        workWordTextView?.setTextColor(Color.parseColor("#111111"))
        resetWorkWordTextView?.visibility = View.INVISIBLE
        puzzleArea?.setData(getSourceLetters())
    }

    /**
     * layoutTop is the gap between the top bar and the found-words grid. layoutBottomBottom is the
     * puzzle area's margin above the screen bottom. Ordinals not listed keep 0 for both.
     */
    private fun startGame() {
        var layoutTop = 0
        var layoutBottomBottom = 0
        // Screen size classes are matched by their declaration order
        when (getScreenSizeClass(mainActivity).ordinal) {
            0, 1, 2 -> {
                layoutTop = 24.scaled
                layoutBottomBottom = 50.scaled
            }
            3 -> {
                layoutTop = 12.scaled
                layoutBottomBottom = 24.scaled
            }
            4 -> {
                layoutTop = 20.scaled
                layoutBottomBottom = 50.scaled
            }
            5 -> {
                layoutTop = 40.scaled
                layoutBottomBottom = 114.scaled
            }
        }

        // Layout top
        val layoutTopThing = createTopLayout()
        completedWordsRecycleView = createCompletedWordsRecyclerView()

        // Layout bottom
        val layoutBottomThing = createWorkWordLayout()
        // All four parts must be created and added before the constraints below, because those
        // constraints refer to their ids.
        puzzleArea = createPuzzleArea()

        layout?.applyConstraints {
            connect(layoutTopThing.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(completedWordsRecycleView!!.id, ConstraintSet.TOP, layoutTopThing.id, ConstraintSet.BOTTOM, layoutTop)

            centerHorizontally(layoutBottomThing.id, ConstraintSet.PARENT_ID)
            // The composed-word block is centred, with bias 0.5, between the bottom of the grid
            // and the top of the puzzle area.
            center(layoutBottomThing.id, completedWordsRecycleView!!.id, ConstraintSet.BOTTOM, 0, puzzleArea!!.id, ConstraintSet.TOP, 0, 0.5f)
            connect(puzzleArea!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, layoutBottomBottom)
        }

        // Updating top panel
        updateTopPanel()

        // The timer starts only if the fragment is active now. Otherwise fragmentActiveAgain
        // starts it later.
        if (gameWord.options == WordsmanGameType.TIME && active) {
            startTimer()
        }
    }

    private fun getSourceLetters() = gameWord.sourceWord.map { it.toString() }
    private fun isSmallPhone() = getScreenSizeClass(mainActivity) == ScreenSizeClass.PHONE_LESS_THAN_4_5
    private fun returnToMenu() { Strings.navigateBack(requireActivity().supportFragmentManager, tablet, 1) }
    private fun showRatingAfterClose(result: TaskResultPopup) {
        result.closeCallback = null

        val screen = WordsmanRatingViewPagerFragment(gameWord)
        Strings.navigateTo(requireActivity().supportFragmentManager, screen, tablet, 1)
    }

    // Timer
    private fun startTimer() {
        // Remaining time is limit minus the seconds elapsed since this start. With limit 120, a
        // start at 1000 and now 1030, it shows 90.
        if (startTime == 0L) startTime = System.currentTimeMillis() / 1000L
        // A new main-thread handler is made on each call. removeTimer drops it, together with the
        // pending runnable.
        handler = Handler(Looper.getMainLooper())
        val timerUpdater = object : Runnable {
            override fun run() {
                val currentTime = System.currentTimeMillis() / 1000L
                val remaining = gameWord.limit - (currentTime - startTime)

                timeLbl?.text = AppUtils.formatTime(remaining.toFloat(), TimeFormat.MIN_SEC)
                if (remaining > 0) {
                    // The runnable re-posts itself every 100 ms while time remains. Once remaining
                    // reaches 0 or less, it ends the round instead.
                    handler?.postDelayed(this, 100)
                }
                else {
                    closeAlertOkPressed()
                }
            }
        }
        updater = timerUpdater
        handler?.post(timerUpdater)
    }

    /**
     * Only cancels pending ticks. startTime is kept, so a later startTimer continues the same
     * countdown.
     */
    private fun removeTimer() {
        if (updater != null && handler != null) {
            handler?.removeCallbacks(updater!!)
        }
        handler = null
        updater = null
    }

    // Updates the top panel
    private fun updateTopPanel() {
        val textSize = if (getScreenSizeClass(mainActivity) == ScreenSizeClass.PHONE_LESS_THAN_4_5) {
            16
        }
        else {
            20
        }
        // Points are the sum of length × rating over all found words. For example, "CAT" at rating
        // 1 and "HOUSE" at rating 2 give 3 + 10 = 13.
        pointLbl?.spannableText = arrayOf(
            TextSpannableSubstring(Strings.localize("points") + ": ", FontSpan(FontWeight.REGULAR, textSize), Color.parseColor("#111111")),
            TextSpannableSubstring((gameWord.results as List<WordLessonItem>).sumOf { it.name.length * it.rating.toInt() }.toString(), FontSpan(FontWeight.MEDIUM, textSize), Color.parseColor("#3CBB5F"))
        )
        // Shows found versus possible words, for example "3/12".
        counterLbl?.text = "${gameWord.results.size}/${gameWord.candidates.size}"
    }

    /**
     * Reached both from the exit confirmation and from timer expiry. The timer is stopped first in
     * either case.
     */
    override fun closeAlertOkPressed() {
        removeTimer()

        // With no word found, the base close behaviour runs and nothing is reported.
        if (gameWord.results.size == 0) {
            super.closeAlertOkPressed()
            return
        }

        if (taskResultShown) return

        // Report the finished round
        taskResultShown = true

        val modifiedGameWord = gameWord

        val request = "/games/wordsman/round/finish"
        val params = RequestParams(1)
        params.put("wordId", modifiedGameWord.rank.toString())
        params.put("gameType", modifiedGameWord.options.ordinal.toString())
        // Sent without waiting; the popup below opens regardless of the response.
        ApiClient().postList(request, params, emptyList<Any>()) { }

        val result = TaskResultPopup(gameWord, true)
        // Closing the popup navigates back. The label instead opens the rating screen, after
        // showRatingAfterClose has cleared closeCallback so that a later close does not also
        // navigate back.
        result.closeCallback = { returnToMenu() }
        result.labelCallback = { showRatingAfterClose(result) }
        PopupManager_getInstance().showPopup(result)
    }

    /**
     * In TIME mode the countdown resumes from the kept startTime, so time spent inactive is still
     * counted.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()

        // Restart timer if time based
        if (gameWord.options == WordsmanGameType.TIME) {
            startTimer()
        }
    }

    /**
     * Stops the ticking while the fragment is inactive, so the round does not end in the
     * background.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        removeTimer()
    }

    /**
     * Builds the whole screen and starts the round; the view fields are set only from here.
     */
    override fun initUI() {
        startGame()
    }
}
