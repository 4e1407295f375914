/*
 * Builds the Wordsman start screen once a limit check and two data requests have finished. initUI,
 * fragmentActiveAgain, the retry button and the shop's buy callback all go through startDownload.
 * It runs PlayerHolder.checkLimit and then sends two requests to the same endpoint, which fill one
 * shared ContentPageState. Once both parts are present, the result is stored in gameWordsData and
 * downloadCompleted builds two sections: a description pinned to the top and the game-mode buttons
 * pinned to the bottom. The button clicks read gameWordsData later through startGame, so it must
 * be assigned before the buttons exist.
 */
package app.fragments.wordsman

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import app.api.ApiClient
import app.evsator.ContentPageState
import app.evsator.HintId
import app.evsator.SourceKind
import app.evsator.SourceWordEntry
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.WordsmanRatingGameDonePopup
import com.puzzleenglish.main.R
import localization.Strings
import app.ui.util.AbstractDecoder.Companion.appContext
import app.billing.LimitType
import constraints.ConstraintHelper
import org.json.JSONObject
import app.evsator.WordsmanGameType
import player.PlayerHolder
import network.RequestParams
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass as screenSizeOf
import app.callbacks2.FontWeight
import app.callbacks2.scaled
import app.callbacks2.defaultMargin as standardMargin

/** Стартовый экран игры Wordsman. Загружает данные игры, рисует описание и кнопки старта. */
class WordsmanStartFragment : BaseFragment() {
    /**
     * Assigned only in the download success callback, just before downloadCompleted creates the
     * buttons whose click handlers read it; reading it before the first successful load throws.
     */
    private lateinit var gameWordsData: ContentPageState

    /**
     * Also used as the large heading text inside the description section.
     */
    override val title: String = Strings.localize("wordsman")
    override val tabBarVisible: Boolean get() = false

    override fun initUI() {
        // Sets the same LimitType that ShopPopup receives in startGame, before the first
        // availability check starts.
        PlayerHolder.setLimitType(LimitType.WORDSMAN)
        startDownload()
    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        // Without clearing, a second reload would add another pair of sections on top of the old
        // ones; the reload also refreshes availability and isLoaded after the user returns from a
        // game.
        layout.removeAllViews()
        startDownload()
    }

    /** Создаёт блок описания и блок выбора игры и размещает их на экране. */
    private fun downloadCompleted(isAvailable: Boolean) {
        val descriptionMargin: Int
        val startGameMargin: Int
        // Отступы зависят от размера экрана
        when (screenSizeOf(appContext).ordinal) {
            0 -> {
                descriptionMargin = 30.scaled
                startGameMargin = 70.scaled
            }
            1 -> {
                descriptionMargin = 30.scaled
                startGameMargin = 50.scaled
            }
            2 -> {
                descriptionMargin = 20.scaled
                startGameMargin = 24.scaled
            }
            3 -> {
                descriptionMargin = 10.scaled
                startGameMargin = 20.scaled
            }
            4 -> {
                descriptionMargin = 10.scaled
                startGameMargin = 50.scaled
            }
            5 -> {
                descriptionMargin = 60.scaled
                startGameMargin = 106.scaled
            }
            else -> throw NoWhenBranchMatchedException()
        }
        val descriptionLayout = createDescriprionLayout()
        val startGameLayout = createStartGameLayout(isAvailable)
        // The two sections are anchored to opposite edges with no link between them, so the free
        // space stays in the middle. Both create calls must run first, because each adds its
        // section to layout and clone only copies constraints for existing children.
        layout?.let { baseView ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(baseView)
            constraintSet.apply {
                connect(descriptionLayout.id, TOP, PARENT_ID, TOP, descriptionMargin)
                centerHorizontally(descriptionLayout.id, PARENT_ID)
                connect(startGameLayout.id, BOTTOM, PARENT_ID, BOTTOM, startGameMargin)
                centerHorizontally(startGameLayout.id, PARENT_ID)
            }
            constraintSet.applyTo(baseView)
        }
    }

    /** Показывает экран ошибки с кнопкой повтора. */
    private fun downloadError() {
        // The retry lambda repeats the whole sequence, including the limit check, not just the
        // failed request.
        showNoConnection { startDownload() }
    }

    /** Создаёт секцию с иллюстрацией, названием и подзаголовком. */
    private fun createDescriprionLayout(): LineContainerLayout {
        val descriptionLayout = LineContainerLayout(height = WRAP_CONTENT)
        // Added to the parent here so that it is already a child when downloadCompleted clones the
        // parent's constraints.
        this.layout.addView(descriptionLayout)

        val imageBottomMargin: Int
        val subtitleTopMargin: Int

        val picSideScaleFactor: Float
        // These defaults change only for ordinals 3 and 4, which shrink the title to 22 and the
        // subtitle to 14.
        var titleFontSize = 24f
        var subtitleFontSize = 16f
        when (screenSizeOf(appContext).ordinal) {
            0 -> {
                imageBottomMargin = 32.scaled
                subtitleTopMargin = standardMargin()

                picSideScaleFactor = 1f
            }
            1 -> {
                imageBottomMargin = 32.scaled
                subtitleTopMargin = standardMargin()

                picSideScaleFactor = 1f
            }
            2 -> {
                imageBottomMargin = 20.scaled
                subtitleTopMargin = 10.scaled

                picSideScaleFactor = 0.9f
            }
            3 -> {
                imageBottomMargin = 20.scaled
                subtitleTopMargin = 10.scaled
                titleFontSize = 22f
                subtitleFontSize = 14f

                picSideScaleFactor = 0.85f
            }
            4 -> {
                imageBottomMargin = 16.scaled
                subtitleTopMargin = 10.scaled
                titleFontSize = 22f
                subtitleFontSize = 14f

                picSideScaleFactor = 0.61f
            }
            5 -> {
                imageBottomMargin = 36.scaled
                subtitleTopMargin = standardMargin()

                picSideScaleFactor = 1f
            }
            else -> throw NoWhenBranchMatchedException()
        }

        val titleImage = CachedImageView(R.drawable.img_wordsman_start)
        titleImage.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        descriptionLayout.addView(titleImage)

        // Builds a "width:height" ratio string from the drawable's intrinsic size, for example
        // "356:320" for a 356×320 drawable; only the phone branch uses it.
        val imageRatio = titleImage.drawable.intrinsicWidth.toString() + ":" + titleImage.drawable
                .intrinsicHeight.toString()

        val title = StyledTextView(this.title, FontWeight.MEDIUM)
        ConstraintHelper.styleText(titleFontSize, 4, title, "#111111")
        descriptionLayout.addView(title)

        val subtitle = StyledTextView(Strings.localize("wordsman_start_subtitle"))
        ConstraintHelper.styleText(subtitleFontSize, 4, subtitle, "#111111")
        descriptionLayout.addView(subtitle)

        val constraintSet = ConstraintSet()
        constraintSet.clone(descriptionLayout)
        constraintSet.apply {
            // The id returned by connectAndGetId after pinning the image's top to the parent's top
            // is what gets centred horizontally.
            centerHorizontally(ConstraintHelper.connectAndGetId(titleImage, this, TOP, PARENT_ID, TOP), PARENT_ID)

            // On tablets the image gets a fixed box scaled by picSideScaleFactor. For example, if
            // 178.scaled is 356 px and the factor is 0.85, the width is (302.6).toInt() = 302 px.
            if (tablet) {
                constrainWidth(titleImage.id, (178.scaled * picSideScaleFactor).toInt())
                constrainHeight(titleImage.id, (160.scaled * picSideScaleFactor).toInt())
            } else {
                // On phones both sides are MATCH_CONSTRAINT, the width is a percentage of the
                // parent, and the height follows from the ratio. With factor 0.61 the image takes
                // 0.5 × 0.61 = 30.5% of the width.
                constrainWidth(titleImage.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(titleImage.id, ConstraintSet.MATCH_CONSTRAINT)
                setDimensionRatio(titleImage.id, imageRatio)
                constrainPercentWidth(titleImage.id, 0.5f * picSideScaleFactor)
            }

            connect(title.id, TOP, titleImage.id, BOTTOM, imageBottomMargin)
            centerHorizontally(title.id, PARENT_ID)

            connect(subtitle.id, TOP, title.id, BOTTOM, subtitleTopMargin)
            centerHorizontally(subtitle.id, PARENT_ID)

            if (tablet) {
                constrainWidth(subtitle.id, 384.scaled)
                constrainHeight(subtitle.id, WRAP_CONTENT)
            } else {
                // A START/END inset of 32.scaled combined with width 0 (match constraint) makes
                // the subtitle wrap inside the parent minus the insets.
                connect(subtitle.id, START, PARENT_ID, START, 32.scaled)
                connect(subtitle.id, END, PARENT_ID, END, 32.scaled)
                ConstraintHelper.constrainSize(0, WRAP_CONTENT, this, subtitle)
            }
        }
        constraintSet.applyTo(descriptionLayout)

        return descriptionLayout
    }

    /** Создаёт секцию с заголовком и кнопками «на время / свободная игра». */
    private fun createStartGameLayout(isAvailable: Boolean): LineContainerLayout {
        val startGameLayout = LineContainerLayout(height = WRAP_CONTENT)
        this.layout.addView(startGameLayout)

        val descriptionLabelMargin: Int
        val buttonMargin: Int

        when (screenSizeOf(appContext).ordinal) {
            0 -> {
                descriptionLabelMargin = 24.scaled
                buttonMargin = 10.scaled
            }
            1 -> {
                descriptionLabelMargin = 24.scaled
                buttonMargin = 10.scaled
            }
            2 -> {
                descriptionLabelMargin = 16.scaled
                buttonMargin = 10.scaled
            }
            3 -> {
                descriptionLabelMargin = 16.scaled
                buttonMargin = 10.scaled
            }
            4 -> {
                descriptionLabelMargin = 24.scaled
                buttonMargin = 10.scaled
            }
            5 -> {
                descriptionLabelMargin = 30.scaled
                buttonMargin = 10.scaled
            }
            else -> throw NoWhenBranchMatchedException()
        }

        val descriptionLabel = StyledTextView(Strings.localize("wordsman_select_game_type"), FontWeight.MEDIUM)
        ConstraintHelper.styleText(18f, 4, descriptionLabel, "#111111")
        startGameLayout.addView(descriptionLabel)

        val timeGameButton = LabelBox()
        timeGameButton.setTextStyle(Strings.localize("wordsman_time_game"), FontWeight.REGULAR, 16f)
        // When the mode is unavailable the text is only greyed, and the listener stays attached so
        // that a tap opens the shop through startGame.
        timeGameButton.setTextColor(Color.parseColor(if (isAvailable) "#111111" else "#878787"))
        timeGameButton.setFillAndStroke(Color.WHITE, Color.parseColor("#DEDEDE"))
        // primaryPage and secondaryPage were both non-null when the data reached gameWordsData,
        // because onPartLoaded checks both before calling back.
        timeGameButton.setOnClickListener { startGame(isAvailable, gameWordsData.primaryPage!!) }
        startGameLayout.addView(timeGameButton)

        val freeGameButton = LabelBox()
        freeGameButton.setTextStyle(Strings.localize("wordsman_free_game"), FontWeight.REGULAR, 16f)
        freeGameButton.setTextColor(Color.parseColor(if (isAvailable) "#111111" else "#878787"))
        freeGameButton.setFillAndStroke(Color.WHITE, Color.parseColor("#DEDEDE"))
        freeGameButton.setOnClickListener { startGame(isAvailable, gameWordsData.secondaryPage!!) }
        startGameLayout.addView(freeGameButton)

        val constraintSet = ConstraintSet()
        constraintSet.clone(startGameLayout)
        constraintSet.apply {
            centerHorizontally(ConstraintHelper.connectAndGetId(TOP, PARENT_ID, TOP, this, descriptionLabel), PARENT_ID)

            connect(timeGameButton.id, TOP, descriptionLabel.id, BOTTOM, descriptionLabelMargin)
            centerHorizontally(timeGameButton.id, PARENT_ID)
            // Both buttons use the same 54.scaled height. On tablets only the time button gets a
            // fixed 343.scaled width, and on phones it spans the parent minus standardMargin on
            // each side.
            constrainHeight(timeGameButton.id, 54.scaled)

            if (tablet) {
                constrainWidth(timeGameButton.id, 343.scaled)
            } else {
                connect(timeGameButton.id, START, PARENT_ID, START, standardMargin())
                connect(timeGameButton.id, END, PARENT_ID, END, standardMargin())
                constrainWidth(timeGameButton.id, ConstraintSet.MATCH_CONSTRAINT)
            }

            // The free button copies the time button's start and end with MATCH_CONSTRAINT, so it
            // takes the same width in both the tablet and the phone branch.
            connect(freeGameButton.id, START, timeGameButton.id, START)
            connect(freeGameButton.id, END, timeGameButton.id, END)
            connect(freeGameButton.id, TOP, timeGameButton.id, BOTTOM, buttonMargin)
            constrainWidth(freeGameButton.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(freeGameButton.id, 54.scaled)
        }
        constraintSet.applyTo(startGameLayout)

        return startGameLayout
    }

    /** Открывает игру, если она доступна, иначе показывает магазин. */
    private fun startGame(isAvailable: Boolean, gameType: SourceWordEntry) {
        if (isAvailable) {
            // The ordinal 0 branch opens the game only when isLoaded is true and otherwise shows
            // the done popup. The ordinal 1 branch always opens the game, and any other ordinal
            // throws.
            when (gameType.options.ordinal) {
                0 -> {
                    if (gameWordsData.isLoaded) {
                        Strings.replaceFragment(requireActivity().supportFragmentManager, WordsmanWorkFragment(gameType), true)
                    } else {
                        // isLoaded is false here because the wotd response had isFinished set to
                        // true.
                        PopupManager_getInstance().showPopup(WordsmanRatingGameDonePopup())
                    }
                }
                1 -> {
                    Strings.replaceFragment(requireActivity().supportFragmentManager, WordsmanWorkFragment(gameType), true)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            PopupManager_getInstance().showPopup(ShopPopup(LimitType.WORDSMAN).apply {
                // After a purchase the screen is cleared and reloaded, so that checkLimit can
                // return the new availability and the buttons are rebuilt with it.
                buyCallback = {
                    this@WordsmanStartFragment.layout.removeAllViews()
                    startDownload()
                }
            })
        }
    }

    /** Показывает лоадер и загружает данные экрана. */
    private fun startDownload() {
        showLoader()

        // The first callback receives isAvailable and only then starts the two requests. The
        // second callback handles a failed limit check with the same error screen used for request
        // failures.
        PlayerHolder.checkLimit(
                SourceKind.WORDSMAN,
                weakCallback { isAvailable: Boolean ->
                    val callback = weakCallback { data: ContentPageState ->
                        removeLoader()
                        this.gameWordsData = data
                        downloadCompleted(isAvailable)
                        initHint()
                    }
                    val errorCallback = weakCallback {
                        removeLoader()
                        downloadError()
                    }

                    // Both requests write into this one object, and either can finish first.
                    // Whichever sets the second page triggers the callback. If one request fails
                    // and the other succeeds, the success callback never fires.
                    val wordsData = ContentPageState()
                    // Данные отдаются, когда загружены обе части
                    val onPartLoaded = {
                        if (wordsData.primaryPage != null && wordsData.secondaryPage != null) {
                            callback(wordsData)
                        }
                    }
                    val onWotdLoaded = { response: JSONObject ->
                        wordsData.primaryPage = SourceWordEntry(response, WordsmanGameType.TIME)
                        wordsData.isLoaded = !response.optBoolean("isFinished")
                        onPartLoaded()
                    }

                    // WotD
                    val wotdParams = RequestParams()
                    // Both requests go to "/games/wordsman", and only the parameters differ:
                    // wotd=1 fills primaryPage and count=50 fills secondaryPage.
                    wotdParams.put("wotd", "1")
                    ApiClient().fetch("/games/wordsman", wotdParams) { response: JSONObject? ->
                        if (response != null) onWotdLoaded(response) else errorCallback()
                    }

                    // Game data fetching
                    val onGamesLoaded = { response: JSONObject ->
                        wordsData.secondaryPage = SourceWordEntry(response, WordsmanGameType.FREE)
                        onPartLoaded()
                    }
                    val gamesParams = RequestParams()
                    gamesParams.put("count", "50")
                    ApiClient().fetch("/games/wordsman", gamesParams) { response: JSONObject? ->
                        if (response == null) errorCallback() else onGamesLoaded(response)
                    }
                },
                weakCallback {
                    removeLoader()
                    downloadError()
                }
        )
    }

    /** Показывает подсказку раздела. */
    private fun initHint() {
        // Runs only after the sections are built, so the hint appears over the finished screen
        // with a single default step.
        showHint(HintId.WORDSMAN, { listOf(HintPopup.Step()) })
    }
}
