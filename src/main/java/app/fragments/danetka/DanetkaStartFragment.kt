/*
 * Builds the danetka start screen: it asks PlayerHolder whether the random mode is within its
 * limit, then fills the fragment layout with a description block pinned to the top and a
 * mode-selection block pinned to the bottom. startDownload drives loading; on success it calls
 * showContent and then initHint, and on failure it shows a retry screen that calls startDownload
 * again. Spacing, text and image sizes come from when blocks over the screen size class ordinal,
 * which cover ordinals 0 to 5 and throw for any other. Button clicks go through startGame, which
 * opens DanetkaWorkFragment or shows a shop popup or an alert.
 */
package app.fragments.danetka

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.LimitType
import constraints.ConstraintHelper
import localization.Strings
import app.evsator.GameMode
import app.evsator.HintId
import app.evsator.SourceKind
import player.PlayerHolder
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.ui.util.AbstractDecoder

class DanetkaStartFragment : BaseFragment() {

    override val tabBarVisible: Boolean
        get() = false
    /**
     * Read once when the fragment is constructed; it also becomes the header label text in
     * createDescriprionLayout.
     */
    override val title: String = Strings.localized("danetka_title")

    /**
     * Assigned only in createStartGameLayout and read by initHint, so any access before
     * showContent has run throws for an uninitialized lateinit property.
     */
    private lateinit var dictionaryModeBtn: LabelBox
    private lateinit var randomModeBtn: LabelBox

    /**
     * Every showContent call adds two new blocks to the layout, so the old views are cleared
     * before reloading; otherwise a second visit would stack duplicate blocks.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        layout!!.removeAllViews()
        startDownload()
    }

    override fun initUI() {
        // Only the first build reports the screen opening; fragmentActiveAgain reloads without
        // calling this again.
        PlayerHolder.onScreenOpened(LimitType.DANETKA)
        startDownload()
    }

    private fun startDownload() {
        showLoader()

        // The first callback gets the random-mode availability flag and the second handles a
        // failed check; both remove the loader first so it never stays over the content or the
        // error screen.
        PlayerHolder.checkLimit(
            SourceKind.DANETKA,
            weakCallback { isDanetkaAvailable: Boolean ->
                removeLoader()
                showContent(isDanetkaAvailable)
                // Must follow showContent because the hint steps read the two button fields, which
                // that call assigns.
                initHint()
            },
            weakCallback {
                removeLoader()
                downloadError()
            }
        )
    }

    private fun downloadError() {
        // The retry action calls startDownload again, which shows the loader and repeats the limit
        // check.
        showNoConnection { this.startDownload() }
    }

    /**
     * The description block is pinned to the top edge with layoutPadding and the start-game block
     * to the bottom edge with startGameBlockMargin; both are centered horizontally, and the space
     * between them is left free.
     */
    private fun showContent(isDanetkaAvailable: Boolean) {
        val startGameBlockMargin: Int
        val layoutPadding: Int
        // Margins depend on the screen size class
        when (AbstractDecoder.getScreenSizeClass(AppActions.activity).ordinal) {
            // Each ordinal picks a fixed pair; for example, ordinal 2 gives a top padding of
            // scaled(20) and a bottom margin of scaled(24).
            0 -> {
                layoutPadding = AppTypography.scaled(30)
                startGameBlockMargin = AppTypography.scaled(70)
            }

            1 -> {
                layoutPadding = AppTypography.scaled(30)
                startGameBlockMargin = AppTypography.scaled(50)
            }

            2 -> {
                layoutPadding = AppTypography.scaled(20)
                startGameBlockMargin = AppTypography.scaled(24)
            }

            3 -> {
                layoutPadding = AppTypography.scaled(10)
                startGameBlockMargin = AppTypography.scaled(20)
            }

            4 -> {
                layoutPadding = AppTypography.scaled(10)
                startGameBlockMargin = AppTypography.scaled(50)
            }

            5 -> {
                layoutPadding = AppTypography.scaled(60)
                startGameBlockMargin = AppTypography.scaled(106)
            }

            else -> throw NoWhenBranchMatchedException()
        }

        // Both blocks are added to the layout inside these calls, so they already exist as
        // children when the ConstraintSet clones the parent below.
        val description = createDescriprionLayout()
        val startGame = createStartGameLayout(isDanetkaAvailable)

        // With a null layout no constraints are applied.
        layout?.let { parentView ->
            ConstraintSet().apply {
                clone(parentView)
                connect(description.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, layoutPadding)
                centerHorizontally(description.id, ConstraintSet.PARENT_ID)
                connect(startGame.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, startGameBlockMargin)
                centerHorizontally(startGame.id, ConstraintSet.PARENT_ID)
            }.applyTo(parentView)
        }
    }

    /**
     * Returns a wrap-content container holding the header image, the title label and the subtitle,
     * stacked top to bottom and already added to the fragment layout.
     */
    private fun createDescriprionLayout(): LineContainerLayout {
        val model = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        layout!!.addView(model)

        val headerImageTopMargin: Int
        val textBottom: Int
        // Scales the header image: on tablets it multiplies the fixed size, and on phones it sets
        // the image's share of the container width.
        val sizeFactor: Float
        val textSize: Float
        val textSubtitleSize: Float
        when (AbstractDecoder.getScreenSizeClass(AppActions.activity).ordinal) {
            0 -> {
                sizeFactor = 1f
                headerImageTopMargin = AppTypography.scaled(32)
                textSize = 24f
                textSubtitleSize = 16f
                textBottom = AppTypography.getColumnSpacing()
            }

            1 -> {
                sizeFactor = 1f
                headerImageTopMargin = AppTypography.scaled(16)
                textSize = 24f
                textSubtitleSize = 16f
                textBottom = AppTypography.getColumnSpacing()
            }

            2 -> {
                sizeFactor = .9f
                headerImageTopMargin = AppTypography.scaled(10)
                textSize = 24f
                textSubtitleSize = 16f
                textBottom = AppTypography.scaled(10)
            }

            3 -> {
                sizeFactor = .85f
                headerImageTopMargin = AppTypography.scaled(10)
                textSize = 22f
                textSubtitleSize = 14f
                textBottom = AppTypography.scaled(10)
            }

            4 -> {
                sizeFactor = .61f
                headerImageTopMargin = AppTypography.scaled(16)
                textSize = 22f
                textSubtitleSize = 14f
                textBottom = AppTypography.scaled(10)
            }

            5 -> {
                sizeFactor = 1f
                headerImageTopMargin = AppTypography.scaled(36)
                textSize = 24f
                textSubtitleSize = 16f
                textBottom = AppTypography.getColumnSpacing()
            }

            else -> throw NoWhenBranchMatchedException()
        }

        // The image is added to the container before the ConstraintSet clones it, so the set has
        // an entry for its id.
        val headerImage = CachedImageView(R.drawable.img_start_slider_04)
        headerImage.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        model.addView(headerImage)

        // Written as "width:height" from the drawable's intrinsic size, e.g. a 356 by 320 drawable
        // gives "356:320", so on phones the image height follows its width without distortion.
        val headerImageRatio = "${headerImage.drawable.intrinsicWidth}:${headerImage.drawable.intrinsicHeight}"

        val label = StyledTextView(title, FontWeight.MEDIUM)
        ConstraintHelper.styleText(textSize, 4, label, "#111111")
        model.addView(label)

        val description = StyledTextView(Strings.localized("danetka_start_subtitle"))
        ConstraintHelper.styleText(textSubtitleSize, 4, description, "#111111")
        model.addView(description)

        ConstraintSet().apply {
            clone(model)

            centerHorizontally(ConstraintHelper.connectAndGetId(headerImage, this, 3, 0, 3), ConstraintSet.PARENT_ID)
            // On tablets the image gets a fixed size; for ordinal 2 that is (scaled(178) *
            // 0.9).toInt() wide and (scaled(160) * 0.9).toInt() high.
            if (tablet) {
                constrainWidth(headerImage.id, (AppTypography.scaled(178).toFloat() * sizeFactor).toInt())
                constrainHeight(headerImage.id, (AppTypography.scaled(160).toFloat() * sizeFactor).toInt())
            } else {
                constrainWidth(headerImage.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(headerImage.id, ConstraintSet.MATCH_CONSTRAINT)
                setDimensionRatio(headerImage.id, headerImageRatio)
                // On phones the width is a fraction of the container; for ordinal 4 it is 0.61 *
                // 0.5 = 0.305, about 30% of the width, with the height taken from the ratio above.
                constrainPercentWidth(headerImage.id, sizeFactor * .5f)
            }

            connect(label.id, ConstraintSet.TOP, headerImage.id, ConstraintSet.BOTTOM, headerImageTopMargin)
            centerHorizontally(label.id, ConstraintSet.PARENT_ID)

            connect(description.id, ConstraintSet.TOP, label.id, ConstraintSet.BOTTOM, textBottom)
            centerHorizontally(description.id, ConstraintSet.PARENT_ID)

            // On tablets the subtitle has a fixed width of scaled(384); on phones it stretches
            // between margins of scaled(32) from each side, with a width of 0 and wrap-content
            // height.
            if (tablet) {
                constrainWidth(description.id, AppTypography.scaled(384))
                constrainHeight(description.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                connect(description.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(32))
                connect(description.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(32))
                ConstraintHelper.constrainSize(0, ViewGroup.LayoutParams.WRAP_CONTENT, this, description)
            }
            applyTo(model)
        }

        return model
    }

    /**
     * Returns a container with a heading and two stacked mode buttons, and assigns the two button
     * fields that initHint later points at.
     */
    private fun createStartGameLayout(isDanetkaAvailable: Boolean): LineContainerLayout {
        val model = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        layout!!.addView(model)

        val labelTopMargin: Int
        val btnMargin: Int
        when (AbstractDecoder.getScreenSizeClass(AppActions.activity).ordinal) {
            0 -> {
                labelTopMargin = AppTypography.scaled(24)
                btnMargin = AppTypography.scaled(10)
            }

            1 -> {
                labelTopMargin = AppTypography.scaled(24)
                btnMargin = AppTypography.scaled(10)
            }

            2 -> {
                labelTopMargin = AppTypography.scaled(16)
                btnMargin = AppTypography.scaled(10)
            }

            3 -> {
                labelTopMargin = AppTypography.scaled(16)
                btnMargin = AppTypography.scaled(10)
            }

            4 -> {
                labelTopMargin = AppTypography.scaled(24)
                btnMargin = AppTypography.scaled(10)
            }

            5 -> {
                labelTopMargin = AppTypography.scaled(30)
                btnMargin = AppTypography.scaled(10)
            }

            else -> throw NoWhenBranchMatchedException()
        }

        val label = StyledTextView(Strings.localized("wordsman_select_game_type_v2"), FontWeight.MEDIUM)
        ConstraintHelper.styleText(18f, 4, label, "#111111")
        model.addView(label)

        // The dictionary button always passes true, but startGame ignores that flag in dictionary
        // mode and checks the dictionary size instead.
        dictionaryModeBtn = LabelBox()
        dictionaryModeBtn.setTextStyle(Strings.localized("danetka_dictionary_game"), FontWeight.REGULAR, 16f)
        dictionaryModeBtn.setTextColor(Color.parseColor("#111111"))
        dictionaryModeBtn.setFillAndStroke(Color.WHITE, Color.parseColor("#DEDEDE"))
        dictionaryModeBtn.setOnClickListener { v -> startGame(true, GameMode.DICTIONARY) }
        model.addView(dictionaryModeBtn)

        randomModeBtn = LabelBox()
        randomModeBtn.setTextStyle(Strings.localized("danetka_random_game"), FontWeight.REGULAR, 16f)
        // An unavailable random mode is shown in grey, but the button stays clickable; its click
        // passes false, which leads startGame to the shop popup.
        randomModeBtn.setTextColor(Color.parseColor(if (isDanetkaAvailable) "#111111" else "#878787"))
        randomModeBtn.setFillAndStroke(Color.WHITE, Color.parseColor("#DEDEDE"))
        randomModeBtn.setOnClickListener { v -> startGame(isDanetkaAvailable, GameMode.RANDOM) }
        model.addView(randomModeBtn)

        ConstraintSet().apply {
            clone(model)

            centerHorizontally(ConstraintHelper.connectAndGetId(3, 0, 3, this, label), ConstraintSet.PARENT_ID)

            connect(dictionaryModeBtn.id, ConstraintSet.TOP, label.id, ConstraintSet.BOTTOM, labelTopMargin)
            centerHorizontally(dictionaryModeBtn.id, ConstraintSet.PARENT_ID)
            constrainHeight(dictionaryModeBtn.id, AppTypography.scaled(54))
            // On tablets the button has a fixed width of scaled(343); on phones it stretches
            // between column-spacing margins on both sides.
            if (tablet) {
                constrainWidth(dictionaryModeBtn.id, AppTypography.scaled(343))
            } else {
                connect(dictionaryModeBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                connect(dictionaryModeBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                constrainWidth(dictionaryModeBtn.id, ConstraintSet.MATCH_CONSTRAINT)
            }

            // The random button takes its start and end from the dictionary button, so both
            // buttons end up the same width on tablets and phones.
            connect(randomModeBtn.id, ConstraintSet.START, dictionaryModeBtn.id, ConstraintSet.START)
            connect(randomModeBtn.id, ConstraintSet.END, dictionaryModeBtn.id, ConstraintSet.END)
            connect(randomModeBtn.id, ConstraintSet.TOP, dictionaryModeBtn.id, ConstraintSet.BOTTOM, btnMargin)
            constrainWidth(randomModeBtn.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(randomModeBtn.id, AppTypography.scaled(54))

            applyTo(model)
        }

        return model
    }

    private fun initHint() {
        // The first step has no target view; the second highlights the dictionary button and lists
        // both mode buttons.
        showHint(HintId.DANETKA, {
            listOf(
                HintPopup.Step(),
                HintPopup.Step(
                    dictionaryModeBtn,
                    listOf(dictionaryModeBtn, randomModeBtn),
                ),
            )
        })
    }

    private fun startGame(isDanetkaAvailable: Boolean, mode: GameMode) {
        when (mode) {
            GameMode.RANDOM -> {
                // The flag was captured when the buttons were built, so it reflects the last limit
                // check, not a new one.
                if (isDanetkaAvailable) {
                    Strings.openFragment(
                        requireActivity().supportFragmentManager,
                        DanetkaWorkFragment(mode),
                        true
                    )
                } else {
                    val popup = ShopPopup(LimitType.DANETKA)

                    // After a purchase the screen is cleared and reloaded so the limit check runs
                    // again and the random button can switch to its available state.
                    popup.buyCallback = {
                        layout!!.removeAllViews()
                        startDownload()
                    }

                    PopupManager_getInstance().showPopup(popup)
                }
            }
            GameMode.DICTIONARY -> {
                // Dictionary mode needs at least 15 saved words: with 14 the alert below is shown,
                // and with 15 the game opens.
                if (DictionaryRepository.instance.wordCount >= 15) {
                    Strings.openFragment(
                        requireActivity().supportFragmentManager,
                        DanetkaWorkFragment(mode),
                        true
                    )
                } else {
                    // The alert shows only the localized message, and its callback does nothing,
                    // so the user stays on this screen.
                    AbstractDecoder.showAlertDialog(
                        "",
                        Strings.localized("danetka_need_words_in_dictionary"),
                        DanetkaStartFragment::class.simpleName,
                        { }
                    )
                }
            }
        }
    }
}
