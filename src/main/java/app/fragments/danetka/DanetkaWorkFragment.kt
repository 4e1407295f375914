/*
 * Runs a timed yes/no vocabulary game: each card shows a word with a translation, and the player
 * swipes or taps Yes (left) or No (right) to say whether that translation is the real one. initUI
 * starts a download whose result becomes danetkaGame. Only after that does downloadCompleted build
 * the top bar, bonus row, card stack and buttons, so every method that unwraps danetkaGame with !!
 * must run after it. Each swipe updates the shared game counters in onCardSwiped and requests
 * another word, while a main-looper Runnable counts the time limit down in 100 ms steps. When time
 * runs out or the player confirms closing, closeAlertOkPressed stops the timer and shows the round
 * result.
 */
package app.fragments.danetka

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.CardStackView
import app.fragments.BaseFragment
import app.fragments.PEFragmentLayout
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.SpacerView
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.TaskResultPopup
import app.buttons.AnswerResult as ButtonKind
import app.buttons.DanetkaView
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.Direction
import com.puzzleenglish.main.R
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import localization.Strings
import app.billing.AppContext
import app.billing.AppUtils
import app.billing.TimeFormat
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.ScreenSizeClass as ScreenSize
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import app.evsator.ChoiceList
import app.evsator.DanetkaFinishedWord
import app.evsator.GameState as DanetkaGame
import api.SupportAppUtils
import app.evsator.DanetkaWord
import app.evsator.DanetkaWordResult
import app.evsator.GameMode
import app.evsator.HintId
import app.evsator.LessonHints
import app.api.ApiClient
import app.ui.util.AbstractDecoder

/**
 * gameMode is sent with the download request and decides whether results are uploaded and which
 * screen opens from the result popup.
 */
class DanetkaWorkFragment(private val gameMode: GameMode): BaseFragment() {
    override val title = Strings.get("danetka_title")

    override val closeButtonEnabled = true

    override val closeTitle = Strings.get("exit_game_title")
    override val closeMessage = Strings.get("exit_game_subtitle")

    /**
     * Created in createBottomLayout and declared lateinit, so buildHintSteps must not run before
     * the layout is built.
     */
    private lateinit var yesBtn: DanetkaView
    private lateinit var noBtn: DanetkaView
    /**
     * Both stay null until createCardsLayout, and the swipe helpers and addWordToStackAdapter use
     * safe calls, so they do nothing before that.
     */
    private var cardStackLayoutManager: CardStackLayoutManager? = null
    private var cardStackView: CardStackView? = null

    /**
     * Holds the row of progress slots plus the bonus-seconds label, and is rebuilt from scratch by
     * every updateBonusPanel call.
     */
    private var bonusPanel: LineContainerLayout? = null
    private var pointLbl: StyledTextView? = null
    private var timeLbl: StyledTextView? = null

    /**
     * startTimer sets both fields and removeTimer clears them. Clearing handler is what stops the
     * Runnable from rescheduling itself.
     */
    private var handler: Handler? = null
    private var updater: Runnable? = null

    /**
     * Guards closeAlertOkPressed so the result popup and the result upload happen at most once.
     */
    private var taskResultShown = false
    /**
     * Null until the download succeeds; holds all score, level, time and word state that the swipe
     * listener changes.
     */
    var danetkaGame: DanetkaGame? = null

    // Czy karta bieżąca jest w fazie ładowania nowego słowa
    // (czyli wyczerpał się bufor, trzeba poczekać na serwer)
    private var waitingTimerState = false

    override val tabBarVisible = false

    /**
     * Builds the Yes/No button row and adds it to the fragment layout. Its height is the button
     * size plus a gap chosen by screen class, e.g. ordinal 2 gives scaled(72) + scaled(30).
     */
    private fun createBottomLayout(): LineContainerLayout {
        val screenSize = AbstractDecoder.getScreenSizeClass(AppContext.activity)
        val buttonWidth: Int
        val buttonsMargin: Int

        // Rozmiary zależne od klasy ekranu (kolejność wartości ScreenSize)
        when(screenSize.ordinal) {
            // Branches follow ScreenSize ordinals; the button size is the same in every branch,
            // and only the gap changes.
            0, 1 -> {
                buttonWidth = AppTypography.scaled(72)
                buttonsMargin = AppTypography.scaled(64)
            }

            2 -> {
                buttonWidth = AppTypography.scaled(72)
                buttonsMargin = AppTypography.scaled(30)
            }

            3 -> {
                buttonWidth = AppTypography.scaled(72)
                buttonsMargin = AppTypography.scaled(20)
            }

            4 -> {
                buttonWidth = AppTypography.scaled(72)
                buttonsMargin = AppTypography.scaled(40)
            }

            5 -> {
                buttonWidth = AppTypography.scaled(72)
                buttonsMargin = AppTypography.scaled(80)
            }

            else -> throw NoWhenBranchMatchedException()
        }

        val bottom = LineContainerLayout(height = buttonWidth + buttonsMargin)
        layout.addView(bottom)

        yesBtn = DanetkaView(ButtonKind.YES, buttonWidth)
        // Yes swipes the top card to the left and No to the right. onCardSwiped reads Left as an
        // answer that the shown translation is the real one.
        yesBtn.setTapCallback { setSwipeLeftAnimation() }
        bottom.addView(yesBtn)

        noBtn = DanetkaView(ButtonKind.NO, buttonWidth)
        noBtn.setTapCallback { setSwipeRightAnimation() }
        bottom.addView(noBtn)

        // The spacer is the anchor between the buttons: Yes is pinned 32 scaled units before it
        // and No 32 after it, both at the top of the row.
        val spacer = SpacerView2(0.5f)
        bottom.addView(spacer)

        val constraints = ConstraintSet()
        constraints.clone(bottom)

        constraints.connect(yesBtn.id, ConstraintSet.END, spacer.id, ConstraintSet.START, AppTypography.scaled(32))
        constraints.connect(yesBtn.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        constraints.connect(noBtn.id, ConstraintSet.START, spacer.id, ConstraintSet.END, AppTypography.scaled(32))
        constraints.connect(noBtn.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        constraints.applyTo(bottom)
        return bottom
    }

    /**
     * Sets a 200 ms accelerating swipe before calling swipe(), because swipe() animates with
     * whatever setting is current. The right-swipe helper differs only in direction.
     */
    private fun setSwipeLeftAnimation() {
        cardStackLayoutManager
            ?.cardStackSetting
            ?.swipeAnimationSetting = SwipeAnimationSetting(Direction.Left, 200, AccelerateInterpolator())
        cardStackView?.swipe()
    }

    private fun setSwipeRightAnimation() {
        cardStackLayoutManager
            ?.cardStackSetting
            ?.swipeAnimationSetting = SwipeAnimationSetting(Direction.Right, 200, AccelerateInterpolator())
        cardStackView?.swipe()
    }

    /**
     * Creates the card stack seeded with the first two words of the game, wires the listener that
     * scores each swiped card, and returns the container holding it.
     */
    private fun createCardsLayout(): LineContainerLayout {
        val container = LineContainerLayout()
        layout.addView(container)

        // Holds the card that has just left the stack. onCardDisappeared sets it and onCardSwiped
        // consumes it; the Ref lets both listener methods share it.
        val swipedWord = Ref.ObjectRef<DanetkaWord?>()
        val game = danetkaGame!!

        val w1 = game.nextWord()
        val w2 = game.nextWord()
        // The stack starts with cards only if both words are present; if either is null it starts
        // with no cards.
        val outWords = if(w1 != null && w2 != null) arrayListOf(w1, w2) else arrayListOf()

        val adapter = CardStackAdapter(outWords)
        val manager = CardStackLayoutManager(requireContext(), object : CardStackListener {
                override fun onCardDragging(direction: Direction, ratio: Float) {
                }

                // Scores the word stored in swipedWord. When no word is stored, the game counters
                // stay as they are and only the panels are refreshed.
                override fun onCardSwiped(direction: Direction) {
                    val w = danetkaGame!!

                    // These counters are captured before the update below. The bonus row drawn at
                    // the end therefore shows this swipe against the row length and bonus that
                    // were in force for it.
                    var wordsSkipped = w.wordsSkipped
                    val startingLives = w.startingLives
                    val maxMistakes = w.maxMistakes
                    var swipedWordCorrect = false

                    val swWord = swipedWord.element

                    if (swWord != null) {
                        val g = danetkaGame
                        if (g != null) {
                            // Kotlin evaluates this left to right. A card is answered correctly by
                            // swiping Left when the shown translation is the real one, or Right
                            // when it is not.
                            swipedWordCorrect =
                                swWord.translation == swWord.visibleTranslation == (direction == Direction.Left)

                            // Time left before any bonus is added, used below to measure how long
                            // this card took.
                            val timeLimitMultiplier = g.timeLimitMillis
                            val scoreAddition: Int
                            if (swipedWordCorrect) {
                                // pendingRetries counts consecutive correct answers and is also
                                // the score for this one. Three correct in a row give +1, +2 and
                                // +3, and the third also raises currentLevel.
                                g.pendingRetries++
                                g.wordsSkipped++
                                g.currentStreak = 0
                                // Co 3 poprawne odpowiedzi poziom rośnie o 1 (maksymalnie 9)
                                if (g.pendingRetries % 3 == 0) {
                                    g.currentLevel++

                                    if (g.currentLevel > 9) {
                                        g.currentLevel = 9
                                    }
                                }

                                // Filling every slot of the bonus row (wordsSkipped reaching
                                // startingLives) awards maxMistakes seconds, clears the row, and
                                // makes the next row and the next bonus larger.
                                if (g.wordsSkipped >= g.startingLives) {
                                    g.timeLimitMillis += g.maxMistakes * 1000L

                                    g.wordsSkipped = 0

                                    // The row grows by hintsLeft, which itself grows by one each
                                    // time, up to 17 slots. E.g. startingLives 5 with hintsLeft 2
                                    // becomes 7, then 10 the next time, with hintsLeft 3.
                                    g.startingLives += g.hintsLeft
                                    g.hintsLeft++

                                    if (g.startingLives > 17) {
                                        g.startingLives = 17
                                    }

                                    // The bonus grows by 2 seconds, except from exactly 4, where
                                    // it jumps by 4, and never exceeds 12. E.g. 2 becomes 4, then
                                    // 8, then 10, then 12.
                                    g.maxMistakes += if (g.maxMistakes != 4) 2 else 4

                                    if (g.maxMistakes > 12) {
                                        g.maxMistakes = 12
                                    }
                                }

                                g.wordsSolved += g.pendingRetries
                                scoreAddition = g.pendingRetries
                            } else {
                                // A wrong answer lowers the level by one, down to 0, and resets
                                // both the correct-answer run and the bonus row.
                                g.currentLevel--
                                if (g.currentLevel < 0) {
                                    g.currentLevel = 0
                                }
                                g.pendingRetries = 0
                                g.wordsSkipped = 0

                                // currentStreak counts consecutive wrong answers, so penalties
                                // grow: two mistakes in a row cost -1 and then -2. The total score
                                // can go below zero.
                                g.currentStreak++
                                scoreAddition = -g.currentStreak

                                g.wordsSolved += scoreAddition
                            }

                            // The recorded time is the distance between the timer before this
                            // card's bonus and warningTimeMillis. warningTimeMillis is reset after
                            // every card, so from the second card on this is the time spent on
                            // this card.
                            val wordResult = DanetkaWordResult(
                                swWord.id,
                                swWord.word,
                                swipedWordCorrect,
                                AppUtils.formatTime(
                                    (abs(timeLimitMultiplier - g.warningTimeMillis)).toFloat() / 1000.0f,
                                    TimeFormat.SEC_MSEC
                                ),
                                swWord.translation,
                                swWord.fakeTranslation.value,
                                scoreAddition
                            )

                            // Set after the bonus is added, so added seconds are not counted as
                            // time spent on the next card.
                            g.warningTimeMillis = g.timeLimitMillis
                            // Every scored card is added here. closeAlertOkPressed checks this
                            // list to decide whether to show results and builds the uploaded
                            // results from it.
                            g.skippedWords.add(
                                DanetkaFinishedWord(
                                    swWord,
                                    wordResult
                                )
                            )
                        }
                    }

                    // Cleared so that each card is scored at most once.
                    swipedWord.element = null
                    updateTopPanel()

                    // Aktualizacja paska punktów
                    wordsSkipped++
                    updateBonusPanel(wordsSkipped, startingLives, maxMistakes, swipedWordCorrect)

                    // When the row was just completed, or a mistake reset it, the row is drawn
                    // again 500 ms later from the updated game values. The filled or failed slot
                    // is shown before the row clears.
                    if (swipedWordCorrect && wordsSkipped >= startingLives) {
                        runDelayedUpdate()
                    } else if (!swipedWordCorrect) {
                        runDelayedUpdate()
                    }
                }

                // Stores the card that left the stack and asks for another word. end is true when
                // that card was the last item in the adapter.
                override fun onCardDisappeared(view: View, position: Int) {
                    val x = adapter.items.getOrNull(position)
                    swipedWord.element = x

                    val s = adapter.items.size - 1
                    val q = s == position
                    requestWorkWord(q)
                }

                override fun onCardCanceled() {
                }

                override fun onCardAppeared(view: View, position: Int) {
                }

                override fun onCardRewound() {
                }
            })
        // Cards stack from the top with two visible at a time, and vertical dragging is turned
        // off.
        cardStackLayoutManager = manager
        manager.cardStackSetting.stackFrom = StackFrom.Top
        cardStackLayoutManager?.cardStackSetting?.visibleCount = 2
        cardStackLayoutManager?.cardStackSetting?.canScrollVertical = false

        cardStackView = CardStackView(requireContext()).apply {
            id = View.generateViewId()
            layoutManager = cardStackLayoutManager
            this.adapter = adapter
        }
        container.addView(cardStackView)

        AbstractDecoder.constrainHorizontally(container, cardStackView, 0, 12)
        AbstractDecoder.constrainTopAndBottomMargins(container, cardStackView, 0, 0)
        AbstractDecoder.constrainMargins(container, cardStackView, 0, 0)
        return container
    }

    /**
     * Redraws the bonus row from the current game counters 500 ms later on the main thread, with
     * the last answer treated as correct.
     */
    private fun runDelayedUpdate() {
        val function = weakCallback {
            val g = danetkaGame!!
            updateBonusPanel(g.wordsSkipped, g.startingLives, g.maxMistakes, true)
        }
        Handler(
            Looper.getMainLooper()
        ).postDelayed(
            { function() },
            500
        )
    }

    /**
     * Builds the top bar and adds it to the fragment layout: the points label on one side, the
     * clock icon and remaining time on the other. danetkaGame must already be set.
     */
    private fun createTopLayout(): LineContainerLayout {
        val screenSize = AbstractDecoder.getScreenSizeClass(AppContext.activity)

        val topPaddingInset: Int

        // Only screen class ordinal 5 gets the larger top inset.
        when(screenSize.ordinal) {
            0, 1, 2, 3, 4 -> {
                topPaddingInset = AppTypography.scaled(44)
            }

            5 -> {
                topPaddingInset = AppTypography.scaled(64)
            }

            else -> throw NoWhenBranchMatchedException()
        }

        val topContainer = LineContainerLayout()
        layout.addView(topContainer)

        AbstractDecoder.constrainHorizontally(layout, topContainer, 0, 12)
        AbstractDecoder.constrainMargins(layout, topContainer, 0, topPaddingInset)

        pointLbl = StyledTextView().apply {
            textSize = when(screenSize) {
                ScreenSize.PHONE_LESS_THAN_4_5 -> 16.0f
                else -> 20.0f
            }
        }
        topContainer.addView(pointLbl)

        val clockIcon = CachedImageView(R.drawable.ic_clock)
        clockIcon.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        clockIcon.setColorFilter(Color.parseColor("#3E59B9"))
        topContainer.addView(clockIcon)

        val game = danetkaGame!!
        // Shows the full time limit in minutes and seconds until the first timer tick replaces it.
        timeLbl = StyledTextView(
            AppUtils.formatTime((game.timeLimitMillis / 1000).toFloat(), TimeFormat.MIN_SEC),
            FontWeight.MEDIUM
        ).apply {
            textSize = 16.0f
            setTextColor(Color.parseColor("#3E59B9"))
        }
        topContainer.addView(timeLbl)

        // On tablets both ends are aligned to an invisible guide instead of the container edges;
        // phones use fixed start and end margins.
        if (tablet) {
            val guide = SpacerView()
            topContainer.addView(guide)

            AbstractDecoder.constrainMargins(
                topContainer, guide, when(screenSize) {
                    ScreenSize.TABLET_SMALL -> AppTypography.scaled(500)
                    else -> AppTypography.scaled(576)
                }, 0
            )

            AbstractDecoder.constrainStartAndEnd(topContainer, guide, 0, 0)

            val constraint = ConstraintSet()
            constraint.clone(topContainer)
            constraint.connect(pointLbl!!.id, ConstraintSet.START, guide.id, ConstraintSet.START)
            constraint.connect(clockIcon.id, ConstraintSet.END, guide.id, ConstraintSet.END, AppTypography.scaled(58))
            constraint.applyTo(topContainer)
        } else {
            AbstractDecoder.constrainStartMargin(topContainer, pointLbl, AppTypography.scaled(24))
            AbstractDecoder.constrainEndMargin(topContainer, clockIcon, AppTypography.scaled(78))
        }

        // The time label always sits 10 scaled units after the clock icon, whichever branch placed
        // the icon.
        val constraint = ConstraintSet()
        constraint.clone(topContainer)
        constraint.connect(timeLbl!!.id, ConstraintSet.START, clockIcon.id, ConstraintSet.END, AppTypography.scaled(10))
        constraint.applyTo(topContainer)

        AbstractDecoder.constrainTopToTop(topContainer, pointLbl)
        AbstractDecoder.constrainTopToTop(topContainer, clockIcon)
        AbstractDecoder.constrainTopToTop(topContainer, timeLbl)
        topContainer.addBottomLine(Color.parseColor("#DEDEDE"))
        return topContainer
    }

    /**
     * Builds the whole screen once the game is downloaded. The parts are created top to bottom and
     * then chained so the card area stretches between the bonus row and the buttons.
     */
    private fun downloadCompleted() {
        val screenSize = AbstractDecoder.getScreenSizeClass(AppContext.activity)
        val topMarginInset: Int

        // Gap between the top bar and the bonus row, by screen class ordinal: 0, 1 and 5 get 44,
        // ordinal 3 gets 20.
        when(screenSize.ordinal) {
            0, 1 -> {
                topMarginInset = AppTypography.scaled(44)
            }
            2 -> {
                topMarginInset = AppTypography.scaled(33)
            }
            3 -> {
                topMarginInset = AppTypography.scaled(20)
            }
            4 -> {
                topMarginInset = AppTypography.scaled(33)
            }
            5 -> {
                topMarginInset = AppTypography.scaled(44)
            }
            else -> throw NoWhenBranchMatchedException()
        }

        val topContainer = createTopLayout()

        // 2 - Bonus points panel
        bonusPanel = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(bonusPanel)

        // 3 - Kontener na kafelki z wyrazami do nauki
        val middle = createCardsLayout()

        // 4 - Kontener z przyciskami
        val bottom = createBottomLayout()

        // The top bar is pinned to the parent top, the bonus row goes below it with the gap above,
        // and the buttons to the parent bottom. The cards fill the space between bonus row and
        // buttons with MATCH_CONSTRAINT.
        val parentLayout: PEFragmentLayout? = layout
        if (parentLayout != null) {
            val constraint = ConstraintSet()
            constraint.clone(parentLayout)
            constraint.connect(topContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraint.connect(bonusPanel!!.id, ConstraintSet.TOP, topContainer.id, ConstraintSet.BOTTOM, topMarginInset)
            constraint.centerHorizontally(bonusPanel!!.id, ConstraintSet.PARENT_ID)

            constraint.connect(bottom.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraint.connect(middle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraint.connect(middle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraint.connect(middle.id, ConstraintSet.TOP, bonusPanel!!.id, ConstraintSet.BOTTOM)

            constraint.connect(middle.id, ConstraintSet.BOTTOM, bottom.id, ConstraintSet.TOP)

            constraint.constrainWidth(middle.id, ConstraintSet.MATCH_CONSTRAINT)
            constraint.constrainHeight(middle.id, ConstraintSet.MATCH_CONSTRAINT)
            constraint.applyTo(parentLayout)
        }

        // First draw of the score and the bonus row from the fresh game.
        updateTopPanel()

        val g = danetkaGame!!
        updateBonusPanel(g.wordsSkipped, g.startingLives, g.maxMistakes, true)

        // The countdown starts here only when the fragment is active; otherwise
        // fragmentActiveAgain starts it later.
        if (active) {
            startTimer()
        }
    }

    private fun downloadError() {
        showNoConnection { retryDownload() }
    }

    /**
     * Runs 200 ms later on the layout's queue, after downloadCompleted has added the views that
     * the hint steps point at.
     */
    private fun initHint() {
        layout.postDelayed(
            { showHint3() },
            200
        )
    }

    private fun showHint3() {
        showHint(
            HintId.DANETKA_WORK,
            { buildHintSteps() },
            { resumeAfterHint() }
        )
    }

    /**
     * Pauses the countdown while the hint is open and lists its steps. A leading step appears only
     * while the DANETKA hint is not dismissed, followed by the second card-stack child and the Yes
     * and No buttons.
     */
    private fun buildHintSteps(): List<HintPopup.Step> {
        // Zatrzymać odliczanie
        removeTimer()

        val g = cardStackView?.getChildAt(1)
        val yesContent = yesBtn.content
        val noContent = noBtn.content

        val hintSteps = mutableListOf<HintPopup.Step>()

        if (!LessonHints.isHintDismissed(HintId.DANETKA)) {
            hintSteps += HintPopup.Step()
        }
        val cardsStep = HintPopup.Step(cardStackView, listOf(g))
        cardsStep.topInset = AppTypography.scaled(-64)
        hintSteps += cardsStep

        hintSteps += HintPopup.Step(yesContent, listOf(yesContent))
        hintSteps += HintPopup.Step(noContent, listOf(noContent))

        return hintSteps
    }

    /**
     * Restarts the countdown when the hint closes and marks the DANETKA hint dismissed, which
     * drops the leading step next time.
     */
    private fun resumeAfterHint() {
        // Wznowić timer
        startTimer()

        LessonHints.dismissHint(HintId.DANETKA)
    }

    /**
     * Cancels the pending tick and clears both fields. The Runnable reschedules through the
     * handler field, so a null handler also stops a tick that is already running.
     */
    private fun removeTimer() {
        updater?.let { handler?.removeCallbacks(it) }
        handler = null
        updater = null
    }

    /**
     * Asks the game for another word. end says the stack has run out, which decides whether a
     * missing word or a network error blocks play.
     */
    fun requestWorkWord(end: Boolean) {
        val g = danetkaGame!!
        val wordCallback = weakCallback { word: DanetkaWord? -> onWorkWordReceived(end, word) }
        g.requestWord(weakCallback { showWorkNoConnection(end) }, wordCallback)
    }

    /**
     * Appends a word to the live adapter. It uses a targeted insert when the list already had
     * items, and a full refresh otherwise.
     */
    private fun addWordToStackAdapter(word: DanetkaWord) {
        val rvCardStackView = cardStackView as? RecyclerView
        val stackAdapter = rvCardStackView?.adapter as? CardStackAdapter
        if (stackAdapter != null) {
            val lastIndex = stackAdapter.items.size
            stackAdapter.items.add(word)
            if (lastIndex > 0) {
                stackAdapter.notifyItemInserted(lastIndex)
            } else {
                stackAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A received word is appended. If play was blocked waiting for it, the loader is removed and
     * one more word from the game is added to refill the stack. A null word blocks play (loader
     * shown, timer paused) only when the stack was at its end.
     */
    private fun onWorkWordReceived(end: Boolean, word: DanetkaWord?) {
        if (word != null) {
            addWordToStackAdapter(word)
            if (waitingTimerState) {
                waitingTimerState = false
                removeLoader()
                val g = danetkaGame
                if (g != null) {
                    val nextWord = g.nextWord()
                    if (nextWord != null) {
                        addWordToStackAdapter(nextWord)
                    }
                }
            }
        } else if (end) {
            waitingTimerState = true
            showLoader()
        }
    }

    /**
     * Network errors matter only at the end of the stack: play pauses and the no-connection screen
     * retries the same request.
     */
    private fun showWorkNoConnection(end: Boolean) {
        if (end) {
            waitingTimerState = true
            showNoConnection { retryRequestWorkWord(end) }
        }
    }

    private fun retryRequestWorkWord(end: Boolean) {
        requestWorkWord(end)
    }

    /**
     * Building the UI begins with downloading the game; the views are added only after it arrives.
     */
    override fun initUI() {
        startDownload()
    }

    /**
     * Shows the loader and requests the game data for gameMode. The response is wrapped in a new
     * game object and passed to onDownloadSuccess; failures go to onDownloadError.
     */
    private fun startDownload() {
        showLoader()
        val callback = weakCallback { game: DanetkaGame -> onDownloadSuccess(game) }
        val errorCallback = weakCallback { onDownloadError() }
        SupportAppUtils.postRatingRequest(
            gameMode,
            emptyList(),
            { response -> callback(DanetkaGame(gameMode, response)) },
            errorCallback
        )
    }

    /**
     * Order matters: the game is stored before downloadCompleted builds views that read it, and
     * the hint is scheduled last.
     */
    private fun onDownloadSuccess(game: DanetkaGame) {
        removeLoader()
        danetkaGame = game
        downloadCompleted()
        initHint()
    }

    private fun onDownloadError() {
        removeLoader()
        downloadError()
    }
    private fun retryDownload() {
        startDownload()
    }

    /**
     * Every 100 ms, takes 100 ms off the time limit, except while waiting for a word, and shows
     * the whole seconds left. When the value falls below one second (e.g. 900 ms gives 0 after
     * integer division), the loop stops and the game ends through closeAlertOkPressed.
     */
    private fun startTimer() {
        handler = Handler(Looper.getMainLooper())
        updater = object : Runnable {
            override fun run() {
                if (!waitingTimerState) {
                    danetkaGame?.let { it.timeLimitMillis -= 100 }
                }

                // Uaktualnić timer
                val secs = danetkaGame?.timeLimitMillis?.div(1000)?.toInt()
                if (secs != null) {
                    timeLbl?.text = AppUtils.formatTime(secs.toFloat(), TimeFormat.MIN_SEC)

                    if (secs > 0) {
                        handler?.postDelayed(this, 100)
                    } else {
                        // Koniec czasu
                        closeAlertOkPressed()
                    }
                }
            }
        }
        handler?.post(updater!!)
    }

    /**
     * Rebuilds the bonus row with one slot per startingLives. Slots before wordsCorrect-1 are
     * filled, slot wordsCorrect-1 takes the colour of the last answer, later slots are outlined,
     * and a label +N″ with N = maxMissed follows. E.g. wordsCorrect 3 of 5 after a correct swipe
     * fills slots 0 to 2 and outlines 3 and 4.
     */
    fun updateBonusPanel(wordsCorrect: Int, startingLives: Int, maxMissed: Int, swipedWordCorrect: Boolean) {
        // Does nothing before downloadCompleted has created the panel.
        val panel = bonusPanel ?: return
        panel.removeAllViews()

        val value = AppTypography.scaled(16)
        val cornerRadius = AppTypography.scaled(2).toFloat()
        val spacerSize = AppTypography.scaled(4)

        val items = mutableListOf<View>()
        for (i in 0 until startingLives) {
            val itemFrame = LineContainerLayout(value, value)

            if (i == wordsCorrect - 1) {
                val indicatorColor = if (swipedWordCorrect) "#3CBB5F" else "#E34034"
                itemFrame.setCornerRadiusAndColor(cornerRadius, Color.parseColor(indicatorColor))
            } else if (i < wordsCorrect - 1) {
                itemFrame.setCornerRadiusAndColor(cornerRadius, Color.parseColor("#3CBB5F"))
            } else {
                itemFrame.setStrokeBackground(cornerRadius, Color.WHITE, AppTypography.scaled(1), Color.parseColor("#B2B2B2"))
            }

            panel.addView(itemFrame)
            items += itemFrame
        }

        val homBonusPoints = StyledTextView(
            "+" + maxMissed + "\u2033", FontWeight.MEDIUM
        )
        homBonusPoints.textSize = 16.0f
        homBonusPoints.setTextColor(Color.parseColor("#3E59B9"))
        panel.addView(homBonusPoints)
        items += homBonusPoints

        // Chains the views horizontally: the first at the parent start, the slots spaced by
        // spacerSize, and the label 10 scaled units after the last slot. Each view is centred
        // vertically.
        var prev = -1
        val constraint = ConstraintSet()
        constraint.clone(panel)

        for (item in items) {
            constraint.centerVertically(item.id, ConstraintSet.PARENT_ID)

            if (prev == -1) {
                constraint.connect(item.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            } else if (item == items.last()) {
                constraint.connect(item.id, ConstraintSet.START, prev, ConstraintSet.END, AppTypography.scaled(10))
            } else {
                constraint.connect(item.id, ConstraintSet.START, prev, ConstraintSet.END, spacerSize)
            }
            prev = item.id
        }
        constraint.applyTo(panel)
    }

    /**
     * Shows the total score after a localized prefix; the prefix and the number get separate font
     * weights and colours. Text size is 16 on the smallest phone class and 20 otherwise.
     */
    fun updateTopPanel() {
        val screenSize = AbstractDecoder.getScreenSizeClass(AppContext.activity)
        val prefix = Strings.get("points") + ": "
        val correctCnt = danetkaGame!!.wordsSolved
        val pointsCnt = correctCnt.toString()
        val fontSize = when(screenSize) {
            ScreenSize.PHONE_LESS_THAN_4_5 -> 16
            else -> 20
        }

        val spannable = SpannableString(prefix + pointsCnt)
        spannable.setSpan(FontSpan(FontWeight.REGULAR, fontSize), 0, prefix.length, 0)
        spannable.setSpan(FontSpan(FontWeight.MEDIUM, fontSize), prefix.length, spannable.length, 0)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#111111")), 0, prefix.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#3CBB5F")), prefix.length, spannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        pointLbl?.text = spannable
    }

    /**
     * Ends the game: stops the timer and, if at least one card was scored, shows the result popup
     * once. Otherwise it falls back to the base close handling.
     */
    override fun closeAlertOkPressed() {
        removeTimer()

        if (danetkaGame?.skippedWords?.isNotEmpty() == true) {
            if (!taskResultShown) {
                taskResultShown = true

                val game = danetkaGame!!
                // Only RANDOM games send the per-card results to the server, as a JSON list of
                // DanetkaWordResult; the response callback does nothing.
                if (game.gameMode == GameMode.RANDOM) {
                    val choices = ChoiceList()
                    choices.choices = game.skippedWords.map {
                        it.result
                    }

                    AppUtils.encodeToJson(ChoiceList.Companion.serializer(), choices)?.also { json ->
                        ApiClient(7).postJsonDefault("/words/danetka/rounds", json) { }
                    }
                }

                val popup = TaskResultPopup(danetkaGame!!, true)
                popup.closeCallback = {
                    val fragmentManager = requireActivity().supportFragmentManager
                    Strings.closeFragment(fragmentManager, tablet, 1)
                }
                // Choosing the label first clears closeCallback, so the fragment-closing callback
                // is no longer set. It then opens the rating pages for RANDOM games or the
                // finished-word list otherwise.
                popup.labelCallback = {
                    popup.closeCallback = null
                    if (gameMode == GameMode.RANDOM) {
                        val fragmentManager = requireActivity().supportFragmentManager
                        Strings.openFragment(fragmentManager, DanetkaRatingViewPagerFragment(danetkaGame!!), tablet, 1)
                    } else {
                        val fragmentManager = requireActivity().supportFragmentManager
                        Strings.openFragment(fragmentManager, DanetkaFinishedWordsListFragment(danetkaGame!!), tablet, 1)
                    }
                }

                PopupManager_getInstance().showPopup(popup)
            }
        } else {
            super.closeAlertOkPressed()
        }
    }

    /**
     * The timer follows the fragment's active state: restarted when it becomes active again,
     * stopped when it becomes inactive.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        startTimer()
    }

    override fun fragmentInactive() {
        super.fragmentInactive()
        removeTimer()
    }
}
