/*
 * Runs one duel game screen. It fetches the game by id, then uses the game's state to show a round
 * category picker, a timed multiple-choice question with three hint buttons, or
 * DuelGameInfoFragment in its place. Every screen change starts in startGameInfoDownload or
 * startRoundCategoriesDownload, which first clear the layout and the cached view references, so
 * each builder adds into an empty layout. Picking a category, submitting an answer and a used
 * change hint all end by refetching the game with retry set, and the fetched state decides what
 * comes next. gameInfo is the shared state read by the progress bar, the question builders, the
 * hint buttons and the POST bodies.
 */
package app.fragments.duel

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.layouts.ActionBarLayout
import app.layouts.ActivityWeightedView
import app.layouts.AnswerButtonGroup
import app.layouts.CachedImageView
import app.layouts.CircularTimerView
import app.layouts.InteractiveTextView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.callbacks2.FontWeight
import app.callbacks2.ScreenSizeClass
import app.callbacks2.defaultCornerRadius
import app.callbacks2.dp
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.defaultMargin as standardMargin
import com.puzzleenglish.main.R
import app.billing.AppContext
import app.billing.AppUtils
import app.evsator.ActiveGame
import app.evsator.DuelApi
import app.evsator.ActiveState
import app.evsator.InputQuestion
import app.evsator.CategoryInfo
import app.fragments.duel.HintType
import app.evsator.ResponseItem
import app.evsator.RoundQuestion
import constraints.constrainHorizontally
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainTopAndBottom
import constraints.constrainTopMargin
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import app.api.ApiClient

/**
 * Built for one game. gameId is used for the game fetch, the category POST and the info screen,
 * while the answer POST takes its id from the fetched gameInfo.
 */
class DuelGameFragment(private val gameId: Int) : BaseFragment() {
    override val tabBarVisible = false
    override val closeButtonEnabled = true
    override val closeTitle = Strings["exit_game_title"]
    override val closeMessage = Strings["exit_game_subtitle"]
    override val progressEnabled = true

    /**
     * Holds the last game fetched and stays null until the first successful fetch. The !! reads in
     * the hint, answer and category handlers rely on those screens existing only after such a
     * fetch.
     */
    private var gameInfo: InputQuestion? = null
    /**
     * These three point at views of the question screen that is currently built. resetUI nulls
     * them, so handlers called later do not reach views that have been removed.
     */
    private var answersSelector: AnswerButtonGroup? = null
    private var hintLayout: LineContainerLayout? = null
    private var circleTimer: CircularTimerView? = null

    override fun initUI() {
        startGameInfoDownload(
            retry = false
        )
    }

    override fun onDestroyView() {
        // Cancels the countdown animator before the views are torn down, as resetUI does when the
        // screen is rebuilt.
        circleTimer?.cancelAnimator()
        super.onDestroyView()
    }

    override fun updateProgressPanel() {
        super.updateProgressPanel()
        // Shows nothing until a game has been fetched; onGameInfoSuccess calls this again once
        // gameInfo is set.
        val gameInfo = gameInfo ?: return
        val progressView = AppContext.current?.supportActionBar?.customView as? ActionBarLayout
        progressView?.progress = if (gameInfo.state == ActiveState.GAME_FINISHED) 100 else {
            val totalQuestions = 18
            // Counts questions done from the round and index, three per round, with a null
            // currentIndex counted as 4. Round 2, index 2 gives 1*3+2-1 = 4, and 4/18*100 = 22.2
            // becomes 22. Round 3 with a null index gives 9, which is 50.
            val answeredQuestions = (gameInfo.currentRound - 1) * 3 + (gameInfo.currentIndex ?: 4) - 1
            (answeredQuestions / totalQuestions.toFloat() * 100).toInt()
        }
    }

    private fun resetUI() {
        // Clears everything before each fetch so the builders below always add into an empty
        // layout; the view references are dropped along with the views.
        layout.removeAllViews()
        circleTimer?.cancelAnimator()
        circleTimer = null
        hintLayout = null
        answersSelector = null
    }

    private fun startGameInfoDownload(retry: Boolean) {
        resetUI()
        showLoader()
        // Both handlers are wrapped with weakCallback before ApiClient gets them. retry is carried
        // through so onGameInfoSuccess knows whether this is the first fetch or a refetch.
        val callback = weakCallback { game: InputQuestion -> onGameInfoSuccess(game, retry) }
        val errorCallback = weakCallback { onGameInfoFailed(retry) }
        // A null game from ApiClient counts as failure and goes to onGameInfoFailed.
        ApiClient().get({ game: InputQuestion? ->
            if (game != null) callback(game) else errorCallback()
        }, "/games/duel/$gameId")
    }

    private fun startRoundCategoriesDownload() {
        resetUI()
        showLoader()
        val callback = weakCallback { categories: List<CategoryInfo> -> onCategoriesSuccess(categories) }
        val errorCallback = weakCallback { onCategoriesFailed() }
        // Follows the same pattern as the game fetch: null means failure, and the no-connection
        // screen retries this same request.
        ApiClient().get({ categories: List<CategoryInfo>? ->
            if (categories != null) callback(categories) else errorCallback()
        }, "/games/duel/categories")
    }

    private fun onGameInfoSuccess(game: InputQuestion, retry: Boolean) {
        removeLoader()
        // Stored before updateProgressPanel runs, since that method returns early while gameInfo
        // is null.
        gameInfo = game
        updateProgressPanel()

        // branches follow the declaration order of ActiveState
        when (gameInfo!!.state.ordinal) {
            // State ordinal 0 leads to choosing a category for the round. Ordinal 1 leaves the
            // screen empty once the loader is removed.
            0 -> startRoundCategoriesDownload()
            1 -> {}
            // Ordinal 2 shows the question only on a refetch. The first load, with retry false,
            // triggers a second fetch with retry true, and that second fetch builds the question.
            2 -> if (retry) {
                showQuestion()
            } else {
                startGameInfoDownload(true)
            }
            // Ordinals 3 and 4 replace this fragment with DuelGameInfoFragment for the same game.
            3, 4 -> Strings.showFragment(
                requireActivity().supportFragmentManager,
                DuelGameInfoFragment(gameId),
                true,
                1
            )
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun onGameInfoFailed(retry: Boolean) {
        removeLoader()
        // The retry keeps the same retry flag, so a failed refetch still goes straight to the
        // question once it succeeds.
        showNoConnection { startGameInfoDownload(retry) }
    }

    private fun onCategoriesSuccess(categories: List<CategoryInfo>) {
        removeLoader()
        // Categories are only fetched from onGameInfoSuccess, so gameInfo is already set by the
        // time a category can be clicked.
        showRoundCategories(categories)
    }

    private fun onCategoriesFailed() {
        removeLoader()
        showNoConnection { startRoundCategoriesDownload() }
    }

    private fun showQuestion() {
        val timeLimit = gameInfo?.limit ?: return
        val question = gameInfo?.currentQuestion ?: return
        // The countdown total is at least 60, and the start value is the limit clamped to
        // 0..total. A limit of 30 starts at 30 of 60; a limit of 90 starts at 90 of 90; a negative
        // limit starts at 0.
        val timeLimitSeconds = timeLimit.coerceAtLeast(60)
        val realTimeLimit = timeLimit.coerceIn(0, timeLimitSeconds)
        // branches follow the declaration order of ScreenSizeClass
        when (getScreenSizeClass(AppContext.current).ordinal) {
            // Only the sizes passed differ between size classes: timer diameter, top gap, gap
            // under the timer, timer label size and question text size.
            0, 1 -> {
                createCountdownView(question, 80.dp, 24.dp, 24.dp, 32f, 24f)
            }
            2, 3 -> {
                createCountdownView(question, 64.dp, 24.dp, 16.dp, 24f, 16f)
            }
            4 -> {
                createCountdownView(question, 64.dp, 24.dp, 24.dp, 24f, 24f)
            }
            5 -> {
                createCountdownView(question, 80.dp, 36.dp, 50.dp, 32f, 24f)
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // Timing out calls showAnswer with no argument. That reveals the correct answer without
        // marking any pick as wrong.
        circleTimer?.timerFinishedCallback = weakCallback { showAnswer() }
        circleTimer?.startCountdown(realTimeLimit, timeLimitSeconds)
    }

    private fun createCountdownView(
        question: RoundQuestion,
        size: Int,
        topSpacer: Int,
        questionSpacing: Int,
        lblSize: Float,
        questionTextSize: Float
    ) {
        val timer = CircularTimerView(size, size).also {
            // The arc is inset by half the stroke width because a stroke is drawn centred on its
            // path. With a size of 64dp, the arc rect runs from 2dp to 62dp, so the whole 4dp
            // stroke stays inside the view.
            val strokeWidth = 4.dp.toFloat()
            it.baseTextSize = 32.0f
            // A corner radius of half the size makes the square view round. The stroke below is
            // set only if the background is a GradientDrawable.
            it.setCornerRadiusAndColor((size / 2).toFloat(), Color.WHITE)
            val inset = strokeWidth / 2
            it.arcBounds = RectF(inset, inset, size - inset, size - inset)
            it.arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                this.strokeWidth = strokeWidth
                this.strokeCap = Paint.Cap.ROUND
                this.color = Color.parseColor("#3E59B9")
            }
            val backgroundDrawable = it.background as? GradientDrawable
            backgroundDrawable?.setStroke(4.dp, Color.parseColor("#DEDEDE"))
        }
        // Stored in the field so showAnswer, the hint handlers and onDestroyView can cancel or
        // restart it.
        circleTimer = timer
        timer.setLblTextSize(lblSize)
        layout.addView(circleTimer)

        // A question without text shows an empty label rather than failing.
        val lblQuestion = InteractiveTextView(question.question?.text ?: "")
        lblQuestion.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        lblQuestion.setTextSize(questionTextSize)
        lblQuestion.setTextColor(Color.parseColor("#111111"))
        layout.addView(lblQuestion)

        val scrollContainer = ScrollContainer()
        layout.addView(scrollContainer)
        val questionContainer = LineContainerLayout(-1, -2)
        scrollContainer.addView(questionContainer)
        createAnswers(questionContainer)
        // The hint row must exist before the constraints below, because the scroll container's
        // bottom is tied to its top.
        hintLayout = createHintLayout()

        layout?.let { target ->
            with(ConstraintSet()) {
                clone(target)
                // Builds a vertical stack: timer at the top, question under it, answers filling
                // the space down to the hint row, and the hint row anchored to the bottom.
                connect(circleTimer!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, topSpacer)
                centerHorizontally(circleTimer!!.id, ConstraintSet.PARENT_ID)
                connect(lblQuestion.id, ConstraintSet.TOP, circleTimer!!.id, ConstraintSet.BOTTOM, questionSpacing)
                constrainHeight(lblQuestion.id, ConstraintSet.WRAP_CONTENT)
                // Tablets get a fixed 576dp question label centred on the screen; other devices
                // stretch it between standard margins.
                if (tablet) {
                    centerHorizontally(lblQuestion.id, ConstraintSet.PARENT_ID)
                    constrainWidth(lblQuestion.id, 576.dp)
                } else {
                    connect(lblQuestion.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, standardMargin)
                    connect(lblQuestion.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, standardMargin)
                    constrainWidth(lblQuestion.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                connect(scrollContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(scrollContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(scrollContainer.id, ConstraintSet.TOP, lblQuestion.id, ConstraintSet.BOTTOM, standardMargin)
                // With both vertical ends connected and a MATCH_CONSTRAINT height, the answer area
                // takes whatever height is left between the question and the hints.
                connect(scrollContainer.id, ConstraintSet.BOTTOM, hintLayout!!.id, ConstraintSet.TOP, standardMargin)
                constrainWidth(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                // Only TABLET_BIG lifts the hint row 68dp from the bottom; every other class uses
                // 24dp.
                connect(
                    hintLayout!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    (if (getScreenSizeClass(AppContext.current) == ScreenSizeClass.TABLET_BIG) 68 else 24).dp
                )
                applyTo(target)
            }
        }
    }

    private fun createAnswers(questionContainer: LineContainerLayout) {
        answersSelector = AnswerButtonGroup().also { questionContainer.addView(it) }
        questionContainer.constrainTopAndBottom(answersSelector!!)

        // When there are no items, an empty group is still laid out and nothing can be picked, so
        // only the timer can end the question.
        val answers = gameInfo?.currentQuestion?.question?.items
        if (answers != null) {
            answers.forEach { answer ->
                answersSelector?.addButton(answer.text, answer) { button ->
                    circleTimer?.cancelAnimator()
                    // Cancels the countdown before revealing. It then passes the tapped button and
                    // its item, which submitAnswer later turns into the answer id.
                    showAnswer(button to answer)
                }
            }

            // The button list is shuffled in place after all buttons are added and before
            // scheduleLayout runs.
            answersSelector?.buttons?.shuffle()
        }
        answersSelector?.scheduleLayout()
    }

    private fun createHintLayout(): LineContainerLayout {
        val halfContainer = LineContainerLayout()
        layout.addView(halfContainer)
        // The row's vertical position is set later by createCountdownView, which ties its bottom
        // to the parent.
        layout.constrainSize(halfContainer, 0, -2)
        layout.constrainHorizontally(halfContainer, 0, 12)

        // Each createHint call adds an icon and a label to the row and returns the icon. The
        // icon's id anchors the row constraints below.
        val hint50 = createHint(halfContainer, HintType.HALF)
        val hintChange = createHint(halfContainer, HintType.CHANGE)
        val hintTime = createHint(halfContainer, HintType.TIME)

        // On tablets the spacer gives fixed edges to measure from. The 50/50 icon sits 150dp in
        // from its start and the time icon 150dp in from its end, with the change icon centred.
        val spacer = SpacerView2(0.5f).also { halfContainer.addView(it) }

        with(ConstraintSet()) {
            clone(halfContainer)
            centerHorizontally(hintChange.id, ConstraintSet.PARENT_ID)
            if (tablet) {
                connect(hint50.id, ConstraintSet.START, spacer.id, ConstraintSet.START, 150.dp)
                connect(hintTime.id, ConstraintSet.END, spacer.id, ConstraintSet.END, 150.dp)
            } else {
                // narrower side margins for the screen size classes at positions 2 and 3
                val sideMargin = when (getScreenSizeClass(AppContext.current).ordinal) {
                    2, 3 -> 36.dp
                    else -> 58.dp
                }
                connect(hint50.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, sideMargin)
                connect(hintTime.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, sideMargin)
            }
            applyTo(halfContainer)
        }

        return halfContainer
    }

    private fun createHint(halfContainer: LineContainerLayout, hintType: HintType): LineContainerLayout {
        val hintSize = 48.dp
        val isButtonEnabled = when (hintType) {
            // Each hint is enabled only when its matching settings slot (first, second or third)
            // has score 0. A missing user or settings compares as false, so that hint shows
            // disabled.
            HintType.HALF -> gameInfo!!.getCurrentUser()?.settings?.first?.score == 0
            HintType.CHANGE -> gameInfo!!.getCurrentUser()?.settings?.second?.score == 0
            HintType.TIME -> gameInfo!!.getCurrentUser()?.settings?.third?.score == 0
        }

        val lblHintTitle = when (hintType) {
            HintType.HALF -> "50/50"
            HintType.CHANGE -> Strings["duel_hint_change_question"]
            HintType.TIME -> "+60 ${Strings["second_short"]}"
        }

        // Enabled and disabled hints differ only in colours here. setUnavailableStatus applies the
        // same disabled colours once a hint is used.
        val iconHint = LineContainerLayout(hintSize, hintSize).also {
            it.isEnabled = isButtonEnabled
            it.setCornerRadiusAndColor((hintSize / 2).toFloat(), Color.parseColor(if (isButtonEnabled) "#3E59B9" else "#EBEBEB"))
            halfContainer.addView(it)
        }

        val iconHalfResource = when (hintType) {
            HintType.HALF -> R.drawable.ic_scissors
            HintType.CHANGE -> R.drawable.ic_refresh
            HintType.TIME -> R.drawable.ic_clock
        }

        val iconHalf = CachedImageView(iconHalfResource, true).also {
            it.setColorFilter(Color.parseColor(if (isButtonEnabled) "#FFFFFF" else "#B2B2B2"))
            iconHint.addView(it)
        }
        iconHint.constrainTopAndBottom(iconHalf)

        val lblHint = StyledTextView(lblHintTitle).also {
            it.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            it.setTextSize(14.0f)
            it.setTextColor(Color.parseColor(if (isButtonEnabled) "#3E59B9" else "#878787"))
            halfContainer.addView(it)
        }

        // The icon is centred at the top of the row, and the label is centred on the icon with
        // bias 0.5, so the label follows its icon wherever the row constraints move it.
        with(ConstraintSet()) {
            clone(halfContainer)
            connect(iconHint.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            centerHorizontally(iconHint.id, ConstraintSet.PARENT_ID)
            connect(lblHint.id, ConstraintSet.TOP, iconHint.id, ConstraintSet.BOTTOM, standardMargin)
            centerHorizontallyRtl(lblHint.id, iconHint.id, ConstraintSet.START, 0, iconHint.id, ConstraintSet.END, 0, 0.5f)
            applyTo(halfContainer)
        }

        iconHint.setOnClickListener {
            // Touch is switched off app-wide while the request runs. Both onHintActionFinished and
            // onHintActionFailed switch it back on.
            AppContext.current?.touchEnabled = false
            // The request reads gameInfo at click time, not as it was when the button was built.
            DuelApi.useHint(
                gameInfo!!,
                hintType,
                weakCallback { used: Boolean -> onHintActionFinished(used, hintType, iconHint, hintSize, iconHalf, lblHint) },
                weakCallback { onHintActionFailed() }
            )
        }

        return iconHint
    }

    /**
     * buttonToItem is null when the timer ran out. When the player answered, it holds the tapped
     * button and its item, and it is kept unchanged for submitAnswer.
     */
    private fun showAnswer(buttonToItem: Pair<LabelBox, ResponseItem?>? = null) {
        circleTimer?.cancelAnimator()
        if (buttonToItem != null) {
            // Every button is marked correct or inactive. A button whose item is null or not a
            // ResponseItem counts as not correct.
            answersSelector?.buttons?.forEach { (button, item) ->
                if ((item as? ResponseItem)?.correct == true) {
                    answersSelector?.setAnswerButtonCorrect(button)
                } else {
                    answersSelector?.setAnswerButtonInactive(button)
                }
            }

            // Only a wrong pick is additionally marked wrong; a correct pick is already
            // highlighted by the loop above.
            if (buttonToItem.second?.correct != true) {
                answersSelector?.markWrong(buttonToItem.first, false)
            }
        } else {
            answersSelector?.buttons?.forEach { (button, item) ->
                if ((item as? ResponseItem)?.correct == true) {
                    answersSelector?.setAnswerButtonCorrect(button)
                } else {
                    answersSelector?.setAnswerButtonInactive(button)
                }
            }
        }
        hintLayout?.visibility = View.INVISIBLE   //hide the hint buttons but keep the space occupied by them

        val btnContinue = LabelBox().also {
            it.setTextStyle(Strings["continue"], FontWeight.REGULAR, 20.0f)
            it.setColor(Color.parseColor("#3CBB5F"))
            // The same pair is posted, so a timeout submits with no answer id.
            it.setOnClickListener { submitAnswer(buttonToItem) }
            layout.addView(it)
        }

        layout?.let { target ->
            with(ConstraintSet()) {
                clone(target)
                // The button's bottom lines up with the invisible hint row, so it appears where
                // the hints were.
                connect(btnContinue.id, ConstraintSet.BOTTOM, hintLayout!!.id, ConstraintSet.BOTTOM)
                constrainHeight(btnContinue.id, 48.dp)
                if (tablet) {
                    constrainWidth(btnContinue.id, 343.dp)
                    centerHorizontally(btnContinue.id, ConstraintSet.PARENT_ID)
                } else {
                    connect(btnContinue.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, standardMargin)
                    connect(btnContinue.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, standardMargin)
                    constrainWidth(btnContinue.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                applyTo(target)
            }
        }
    }

    fun submitAnswer(buttonToItem: Pair<LabelBox, ResponseItem?>?) {
        // This is null when the timer ran out or the picked item is null; the body then sends the
        // literal 5 in the answer field.
        val answerId = buttonToItem?.second?.id

        showLoader()
        // Touch is disabled during the POST; both callbacks turn it back on.
        AppContext.current?.touchEnabled = false
        val gameInfo = gameInfo!!
        val callback = weakCallback {
            removeLoader()
            AppContext.current?.touchEnabled = true
            // Refetching with retry true lets onGameInfoSuccess go straight to the next question,
            // or to categories or the info screen if the state has moved on.
            startGameInfoDownload(true)
        }
        // On failure the continue button stays on screen, so the same answer can be sent again by
        // tapping it.
        val errorCallback = weakCallback {
            removeLoader()
            AppContext.current?.touchEnabled = true
        }
        // changedQuestion is always 0 here. A null currentIndex makes questionNum a JSON null.
        val body = JsonObject(
            mapOf(
                "answer" to JsonPrimitive(answerId ?: 5),
                "roundNum" to JsonPrimitive(gameInfo.currentRound),
                "questionNum" to JsonPrimitive(gameInfo.currentIndex),
                "changedQuestion" to JsonPrimitive(0)
            )
        )
        // The URL uses gameInfo.id, while the other requests use gameId.
        ApiClient().post(
            "/games/duel/${gameInfo.id}/answers",
            AppUtils.json.encodeToString(JsonObject.serializer(), body)
        ) { success: Boolean ->
            if (success) callback() else errorCallback()
        }
    }

    private fun showRoundCategories(categories: List<CategoryInfo>) {
        val categoryListLayout = LineContainerLayout(height = -2).also { layout.addView(it) }

        // On tablets the list is a fixed 343dp column. On phones it spans the width between
        // margins, 24dp below the top.
        if (tablet) {
            layout.constrainSize(categoryListLayout, 343.dp, -2)
            layout.constrainTopAndBottom(categoryListLayout)
        } else {
            layout.constrainStartAndEnd(categoryListLayout, standardMargin, standardMargin)
            layout.constrainTopMargin(categoryListLayout, 24.dp)
            layout.constrainSize(categoryListLayout, 0, -2)
        }

        // branches follow the declaration order of ScreenSizeClass
        val screenSizePosition = getScreenSizeClass(AppContext.current).ordinal
        // Sets the gap above the first card and between cards by size class. Ordinal 4 gives 16dp
        // and 10dp, ordinal 5 gives 36dp and 20dp, and anything else 24dp and 20dp.
        val (topCategories, betweenCategories) = when (screenSizePosition) {
            4 -> { 16.dp to 10.dp }
            5 -> { 36.dp to 20.dp }
            else -> { 24.dp to 20.dp }
        }
        val titleTextSize = if (screenSizePosition == 5) 24.0f else 18.0f

        val categoriesLabel = StyledTextView(
            Strings["duel_select_round_category"],
            FontWeight.MEDIUM
        ).also {
            it.setTextSize(titleTextSize)
            it.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            it.setTextColor(Color.parseColor("#111111"))
            categoryListLayout.addView(it)
        }
        categoryListLayout.constrainStartAndEnd(categoriesLabel, standardMargin, standardMargin)
        categoryListLayout.constrainSize(categoriesLabel, 0, -2)

        // Each card is chained under the previous one. The first card hangs from the title and
        // gets the top gap. With no categories, only the title is shown.
        var topAnchor = categoriesLabel.id
        categories.forEach { category ->
            val categoryLayout = createCategoryImageLayout(categoryListLayout, category)
            with(ConstraintSet()) {
                clone(categoryListLayout)
                connect(categoryLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(categoryLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(
                    categoryLayout.id, ConstraintSet.TOP, topAnchor, ConstraintSet.BOTTOM,
                    if (topAnchor == categoriesLabel.id) topCategories else betweenCategories
                )
                constrainWidth(categoryLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(categoryLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                // Width comes from the parent and height from the 343:118 ratio: a card 343dp wide
                // is 118dp tall, and one 686dp wide is 236dp tall.
                setDimensionRatio(categoryLayout.id, "343:118")
                applyTo(categoryListLayout)
            }
            // Moving the anchor makes the next card attach under this one.
            topAnchor = categoryLayout.id
        }
    }

    private fun createCategoryImageLayout(categoryListLayout: LineContainerLayout, category: CategoryInfo): LineContainerLayout {
        return LineContainerLayout().also {
            // A tap posts this category for the current round.
            it.setOnClickListener { onCategoryClicked(category) }
            categoryListLayout.addView(it)

            // Ids 1 through 14 each get their own image name. Any other id, such as 0 or 20, falls
            // back to image 1.
            val imageSuffix = "webp/duel_categories/${
                AppUtils.withImageExtension(if (category.id in (1..14)) "${category.id}" else "1")}"

            CachedImageView(imageSuffix).apply {
                clipToOutline = true
                setCornerRadius(defaultCornerRadius)
                it.addView(this)
            }

            // viewBlanker sits between the two labels: the title ends 2dp above its top, and the
            // subtitle starts 2dp below its bottom.
            val viewBlanker = ActivityWeightedView(0.5f).also { v -> it.addView(v) }

            val lblCategoryRu = category.nameRu
            val lblTitle = StyledTextView(
                category.nameEn.ifEmpty {
                    category.slug
                },
                FontWeight.MEDIUM
            ).also { t ->
                t.setTextSize(20.0f)
                t.setTextColor(Color.parseColor("#111111"))
                it.addView(t)
            }

            val lblSubTitle = StyledTextView(
                lblCategoryRu.ifEmpty {
                    category.icon
                }
            ).also { t ->
                t.setTextSize(16.0f)
                t.setTextColor(Color.parseColor("#111111"))
                it.addView(t)
            }

            with(ConstraintSet()) {
                clone(it)
                connect(lblTitle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 30.dp)
                connect(lblTitle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 30.dp)
                connect(lblTitle.id, ConstraintSet.BOTTOM, viewBlanker.id, ConstraintSet.TOP, 2.dp)
                constrainWidth(lblTitle.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(lblTitle.id, ConstraintSet.WRAP_CONTENT)
                // The subtitle takes its horizontal extent from the title, so both share the 30dp
                // side insets.
                connect(lblSubTitle.id, ConstraintSet.START, lblTitle.id, ConstraintSet.START)
                connect(lblSubTitle.id, ConstraintSet.END, lblTitle.id, ConstraintSet.END)
                connect(lblSubTitle.id, ConstraintSet.TOP, viewBlanker.id, ConstraintSet.BOTTOM, 2.dp)
                constrainWidth(lblSubTitle.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(lblSubTitle.id, ConstraintSet.WRAP_CONTENT)
                applyTo(it)
            }
        }
    }

    private fun onCategoryClicked(category: CategoryInfo) {
        showLoader()
        AppContext.current?.touchEnabled = false
        val categoryId = category.id
        // gameInfo is set before categories can be shown, so the !! holds on this path.
        val roundNum = gameInfo!!.currentRound
        val callback = weakCallback {
            removeLoader()
            AppContext.current?.touchEnabled = true
            startGameInfoDownload(true)
        }
        val errorCallback = weakCallback {
            removeLoader()
            AppContext.current?.touchEnabled = true
            // A failed choice keeps the category list on screen and shows an alert, so another
            // card can be tapped.
            showAlertDialog(
                Strings["error"],
                Strings["duel_cant_select_round_theme"],
                DuelGameFragment::class.simpleName
            ) {}
        }
        val body = JsonObject(
            mapOf(
                "categoryId" to JsonPrimitive(categoryId),
                "roundNum" to JsonPrimitive(roundNum)
            )
        )
        // This POST uses the fragment's gameId. On success, the game is refetched so the new state
        // drives the next screen.
        ApiClient().post(
            "/games/duel/$gameId/questions",
            AppUtils.json.encodeToString(JsonObject.serializer(), body)
        ) { success: Boolean ->
            if (success) callback() else errorCallback()
        }
    }

    private fun onHintActionFinished(used: Boolean, hintType: HintType, iconHint: LineContainerLayout,
        hintSize: Int, iconHalf: CachedImageView, lblHint: StyledTextView) {

        // Touch comes back on before anything else, whether the hint was used or not.
        AppContext.current?.touchEnabled = true

        if (used) {
            setUnavailableStatus(iconHint, hintSize, iconHalf, lblHint)
            when (hintType) {
                // Only items that are non-null and not correct are candidates. With fewer than two
                // such answers, all of them are greyed out. With three wrong answers, one wrong
                // answer and the correct one stay active.
                HintType.HALF -> {
                    // deactivate two random wrong answers
                    val wrongAnswers = answersSelector?.buttons
                        ?.filter { (_, item) -> item != null && !(item as ResponseItem).correct }
                        ?.shuffled()
                        ?.take(2)
                    wrongAnswers?.forEach { (button, _) ->
                        answersSelector?.setAnswerButtonInactive(button)
                    }
                }
                HintType.CHANGE -> {
                    // The refetch runs resetUI, which cancels the timer and rebuilds the question
                    // screen from whatever the game fetch returns.
                    startGameInfoDownload(true)
                }
                HintType.TIME -> {
                    circleTimer?.let { timer ->
                        val animator = timer.animator
                        // Remaining whole seconds are the animator's duration minus the elapsed
                        // time, truncated. A 60000ms duration with 42500ms played leaves 17, so
                        // the new countdown is 77 of 77. With no animator, the new countdown is
                        // just 60.
                        val remainingSeconds = if (animator != null) {
                            ((animator.duration - animator.currentPlayTime) / 1000L).toInt()
                        } else {
                            0
                        }
                        val newTime = remainingSeconds + 60
                        timer.startCountdown(newTime, newTime)
                    }
                }
            }
        } else if (hintType == HintType.CHANGE) {
            // Only the change hint reports an unused result; an unused 50/50 or time hint leaves
            // its button as it was.
            showAlertDialog("", Strings["duel_cant_use_change_hint"], this::class.simpleName) {}
        }
    }

    private fun onHintActionFailed() {
        // Failure only restores touch; the hint keeps its look and can be tapped again.
        AppContext.current?.touchEnabled = true
    }

    private fun setUnavailableStatus(iconHint: LineContainerLayout, hintSize: Int, iconHalf: CachedImageView,
        lblHint: StyledTextView) {
        // Applies the same disabled look createHint gives a hint whose score is not 0, so a used
        // hint matches one that was never available.
        iconHint.isEnabled = false
        iconHint.setCornerRadiusAndColor((hintSize / 2).toFloat(), Color.parseColor("#EBEBEB"))
        iconHalf.setColorFilter(Color.parseColor("#B2B2B2"))
        lblHint.setTextColor(Color.parseColor("#878787"))
    }

    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        // Lays out the answer buttons again for the new orientation.
        answersSelector?.scheduleLayout()
    }
}
