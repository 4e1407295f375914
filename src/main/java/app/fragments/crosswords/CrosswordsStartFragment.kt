/*
 * Builds the crossword start screen: it checks the player's crossword limit, fetches started
 * games, then lays out a scrollable picker for field size and difficulty above a start button.
 * startDownload drives the flow: checkLimit yields showWork, a GET for started crosswords follows,
 * and on success downloadCompleted builds the views, createSettingsLayout fills fieldButtons and
 * difficultButtons, and updateButtons paints the selection. The two chosen values live in mutable
 * fields that the box click listeners write and the start button reads. A failure shows a
 * no-connection view whose retry runs startDownload again.
 */
package app.fragments.crosswords

import android.graphics.Color

import androidx.constraintlayout.widget.ConstraintSet

import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup

import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.removeElevation
import app.callbacks2.scaled
import app.callbacks2.spacingSmall

import player.PlayerHolder
import com.puzzleenglish.main.R

import app.billing.LimitType

import styling.styleText

import app.evsator.Difficulty
import app.evsator.CrosswordField
import app.evsator.CrosswordInfo
import app.evsator.PairedLists
import app.evsator.ResponseHandler
import app.evsator.SourceKind

import localization.Strings

import app.api.ApiClient

class CrosswordsStartFragment: BaseFragment() {

    override val title = Strings.getString("crossword")

    override val tabBarVisible = false

    /**
     * Defaults used when start is tapped without touching the picker.
     */
    private var newCrosswordField = CrosswordField.MEDIUM

    private var newCrosswordDifficult = Difficulty.EASY

    /**
     * Filled in CrosswordField.values() order, so a box's list index equals its enum ordinal,
     * which updateButtons relies on.
     */
    private val fieldButtons = ArrayList<LabelBox>()

    private val difficultButtons = ArrayList<LabelBox>()

    override fun initUI() {
        startDownload()
    }

    /**
     * The screen is rebuilt each time it becomes active. The lists must be cleared too: otherwise
     * old, detached boxes would stay at indices 0 to 2 and the new boxes would never be
     * highlighted.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        fieldButtons.clear()
        difficultButtons.clear()
        layout.removeAllViews()
        startDownload()
    }

    /**
     * The loader is shown once here and removed in each of the three outcome callbacks: success,
     * request error and limit-check error.
     */
    private fun startDownload() {
        showLoader()
        // The first lambda receives showWork and only then issues the request, so both results
        // reach downloadCompleted together. The second lambda is the limit-check failure path.
        PlayerHolder.checkLimit(SourceKind.CROSSWORD, weakCallback { showWork: Boolean ->
            val callback = weakCallback { data: PairedLists ->
                removeLoader()
                downloadCompleted(showWork, data.games)
            }
            val errorCallback = weakCallback {
                removeLoader()
                downloadError()
            }
            // The response arrives as PairedLists, and only its games list is passed on.
            ApiClient().get(ResponseHandler(callback as (Any?) -> Unit, errorCallback, 1), "/games/crosswords/started")
        }, weakCallback {
            removeLoader()
            downloadError()
        })
    }

    /**
     * showWork decides what the start button does: true opens the work screen, false offers the
     * shop popup.
     */
    private fun downloadCompleted(showWork: Boolean, list: List<CrosswordInfo>) {
        val scrollContainer = ScrollContainer()
        layout.addView(scrollContainer)
        val buttonsLayout = LineContainerLayout(-1, -2).apply {
            this.clipChildren = false
        }
        scrollContainer.addView(buttonsLayout)
        var buttonDescription: String? = null
        // The label under the button appears only when there are started games; with an empty list
        // it stays null.
        if (list.isNotEmpty()) {
            buttonDescription = Strings.getString("duel_active_games")
        }
        val button = LabeledButtonView(buttonText = Strings.getString("start_game"), initialLabelText = buttonDescription)
        button.removeElevation()
        // The chosen field and difficulty are read when the button is tapped, not when it is
        // built, so later picker taps are honoured.
        button.setButtonTapCallback {
            if (showWork) {
                val supportFragmentManager = requireActivity().supportFragmentManager
                Strings.showFragment(supportFragmentManager,
                        CrosswordsWorkFragment(newCrosswordField, newCrosswordDifficult), true)
            } else {
                val popup = ShopPopup(LimitType.CROSSWORD)
                // After a purchase the screen is rebuilt exactly as in fragmentActiveAgain, so the
                // limit is checked again and showWork can turn true.
                popup.setBuyCallback {
                    fieldButtons.clear()
                    difficultButtons.clear()
                    layout.removeAllViews()
                    startDownload()
                }
                PopupManager_getInstance().showPopup(popup)
            }
        }
        button.setLabelTapCallback {
            val supportFragmentManager = requireActivity().supportFragmentManager
            Strings.showFragment(supportFragmentManager, CrosswordsActiveGamesListFragment(list), true)
        }
        layout.addView(button)
        // clone must run after both views are added to the layout, or their constraints would not
        // be captured.
        ConstraintSet().apply {
            clone(layout)
            // scroll container fills the space above the button
            connect(scrollContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(scrollContainer.id, ConstraintSet.BOTTOM, button.id, ConstraintSet.TOP)
            // MATCH_CONSTRAINT height lets the scroll area take all the height left above the
            // button.
            constrainHeight(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(button.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(button.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(button.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(layout)
        }
        createSettingsLayout(buttonsLayout)
        updateButtons()
    }

    private fun createSettingsLayout(buttonsLayout: LineContainerLayout) {
        // size of field
        val fieldSizeText = StyledTextView(text = Strings.getString("crossword_field_size"),
                font = FontWeight.MEDIUM)
        fieldSizeText.styleText(size = 18f, color = "#111111")
        buttonsLayout.addView(fieldSizeText)
        CrosswordField.values().forEach { crosswordField ->
            val buttonText: String
            val imageId: Int
            // Assigning vals inside this when needs every enum value covered, so a new
            // CrosswordField value will not compile until it gets a text and an image here.
            when (crosswordField) {
                CrosswordField.SMALL -> {
                    buttonText = Strings.getString("crossword_field_size_small")
                    imageId = R.drawable.ic_crossword_field_small
                }
                CrosswordField.MEDIUM -> {
                    buttonText = Strings.getString("crossword_field_size_medium")
                    imageId = R.drawable.ic_crossword_field_medium
                }
                CrosswordField.BIG -> {
                    buttonText = Strings.getString("crossword_field_size_big")
                    imageId = R.drawable.ic_crossword_field_big
                }
            }
            // -1 is MATCH_PARENT. On phones the real width comes later from the chain constraints;
            // tablets get a fixed scaled width.
            val fieldSizeButton = LabelBox(width = if (tablet) scaled(109) else -1, height = scaled(114))
            fieldSizeButton.setTextStyle(text = buttonText, font = FontWeight.MEDIUM, size = 16f)
            // Every box starts unselected; updateButtons at the end of downloadCompleted marks the
            // chosen one.
            setButtonUnselected(fieldSizeButton)
            fieldSizeButton.setOnClickListener {
                newCrosswordField = crosswordField
                updateButtons()
            }
            buttonsLayout.addView(fieldSizeButton)
            val imageView = CachedImageView(imageId)
            fieldSizeButton.addView(imageView)
            // The ratio comes from the drawable's intrinsic size, for example 120 by 90 gives
            // "120:90", so the image keeps that shape while filling the space between the top
            // margin and the label.
            val ratioStr = "${imageView.drawable.intrinsicWidth}:${imageView.drawable.intrinsicHeight}"
            ConstraintSet().apply {
                clone(fieldSizeButton)
                // label at the bottom, image above it keeping the drawable's aspect ratio
                clear(fieldSizeButton.lbl.id)
                connect(fieldSizeButton.lbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(12))
                constrainWidth(fieldSizeButton.lbl.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(fieldSizeButton.lbl.id, ConstraintSet.WRAP_CONTENT)
                centerHorizontally(fieldSizeButton.lbl.id, ConstraintSet.PARENT_ID)
                centerHorizontally(imageView.id, ConstraintSet.PARENT_ID)
                connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(16))
                connect(imageView.id, ConstraintSet.BOTTOM, fieldSizeButton.lbl.id, ConstraintSet.TOP, scaled(8))
                constrainWidth(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                setDimensionRatio(imageView.id, ratioStr)
                applyTo(fieldSizeButton)
            }
            fieldButtons.add(fieldSizeButton)
        }

        // difficult
        val difficultText = StyledTextView(text = Strings.getString("difficult"),
                font = FontWeight.MEDIUM)
        difficultText.styleText(size = 18f, color = "#111111")
        buttonsLayout.addView(difficultText)
        Difficulty.values().forEach { difficult ->
            val buttonText: String
            when (difficult) {
                Difficulty.EASY -> buttonText = Strings.getString("crossword_difficult_easy")
                Difficulty.NORMAL -> buttonText = Strings.getString("crossword_difficult_normal")
                Difficulty.HARD -> buttonText = Strings.getString("crossword_difficult_hard")
            }
            val textButton = LabelBox(width = if (tablet) scaled(343) else -1, height = scaled(54))
            textButton.setTextStyle(text = buttonText, font = FontWeight.REGULAR, size = 16f)
            setButtonUnselected(textButton)
            textButton.setOnClickListener {
                newCrosswordDifficult = difficult
                updateButtons()
            }
            buttonsLayout.addView(textButton)
            difficultButtons.add(textButton)
        }

        // setup constraints
        val fieldSizeIds = fieldButtons.flatMap { listOf(it.id) }.toIntArray()
        val difficultIds = difficultButtons.flatMap { listOf(it.id) }.toIntArray()
        ConstraintSet().apply {
            clone(buttonsLayout)
            connect(fieldSizeText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(24))
            centerHorizontally(fieldSizeText.id, ConstraintSet.PARENT_ID)
            if (tablet) {
                // In ConstraintSet terms 0 is PARENT_ID, 1 and 2 are LEFT and RIGHT, and the last
                // argument 2 is CHAIN_PACKED, so on tablets the fixed-width boxes sit packed in
                // the centre.
                createHorizontalChain(0, 1, 0, 2, fieldSizeIds, null, 2)
                for (view in fieldButtons) {
                    connect(view.id, ConstraintSet.TOP, fieldSizeText.id, ConstraintSet.BOTTOM, spacingSmall)
                    // Sides 6 and 7 are START and END, giving 4 scaled units on each side, which
                    // makes an 8-unit gap between neighbours.
                    setMargin(view.id, 6, scaled(4))
                    setMargin(view.id, 7, scaled(4))
                }
            } else {
                // Style 0 is CHAIN_SPREAD. With MATCH_CONSTRAINT widths the three boxes share the
                // row width.
                createHorizontalChain(0, 1, 0, 2, fieldSizeIds, null, 0)
                fieldButtons.forEachIndexed { index, view ->
                    connect(view.id, ConstraintSet.TOP, fieldSizeText.id, ConstraintSet.BOTTOM, spacingSmall)
                    constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                    // Only the outer boxes, indices 0 and 2, get spacingSmall from the screen
                    // edge. Inner gaps are 4 plus 4 scaled.
                    setMargin(view.id, 6, if (index == 0) spacingSmall else scaled(4))
                    setMargin(view.id, 7, if (index == 2) spacingSmall else scaled(4))
                }
            }

            // All field boxes share one top, so the first one is enough to hang the difficulty
            // heading from.
            connect(difficultText.id, ConstraintSet.TOP, fieldButtons[0].id, ConstraintSet.BOTTOM, scaled(36))
            centerHorizontally(difficultText.id, ConstraintSet.PARENT_ID)
            setVerticalBias(difficultIds[0], 0f)
            // The chain runs from the heading's bottom (side 4) to the parent's bottom. The zero
            // bias set just above on the chain head pulls the buttons toward the heading.
            createVerticalChain(difficultText.id, 4, 0, 4, difficultIds, null, 0)
            difficultButtons.forEachIndexed { index, view ->
                if (tablet) {
                    centerHorizontally(view.id, ConstraintSet.PARENT_ID)
                } else {
                    connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, spacingSmall)
                    connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, spacingSmall)
                    constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                // Sides 3 and 4 are TOP and BOTTOM. The first box gets 24 scaled units above it,
                // the last gets 24 below, and neighbours sit 5 plus 5 apart.
                setMargin(view.id, 3, if (index == 0) scaled(24) else scaled(5))
                setMargin(view.id, 4, if (index == 2) scaled(24) else scaled(5))
            }
            applyTo(buttonsLayout)
        }
    }

    private fun downloadError() {
        // Retry repeats the whole flow, including the limit check.
        showNoConnection {
            startDownload()
        }
    }

    /**
     * Selection is by ordinal. For example, if MEDIUM is the second declared value, ordinal 1
     * highlights the second box and resets the rest.
     */
    private fun updateButtons() {
        fieldButtons.forEachIndexed { index, button ->
            if (index == newCrosswordField.ordinal) {
                setButtonSelected(button)
            } else {
                setButtonUnselected(button)
            }
        }
        difficultButtons.forEachIndexed { index, button ->
            if (index == newCrosswordDifficult.ordinal) {
                setButtonSelected(button)
            } else {
                setButtonUnselected(button)
            }
        }
    }

    private fun setButtonSelected(button: LabelBox) {
        button.setTextColor(Color.WHITE)
        button.setColor(Color.parseColor("#7099F6"))
        button.removeElevation()
        // The selected box is disabled so tapping it again does nothing. setButtonUnselected turns
        // it back on.
        button.isEnabled = false
    }
    private fun setButtonUnselected(button: LabelBox) {
        button.setTextColor(Color.parseColor("#111111"))
        // White fill with a light grey stroke and elevation, restored whenever the box loses the
        // selection.
        button.setFillAndStroke(Color.WHITE, Color.parseColor("#DEDEDE"))
        button.addElevation()
        button.isEnabled = true
    }
}
