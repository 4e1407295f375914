/*
 * Builds a bottom popup that asks the user to pick an answer for one vocabulary word. The popup
 * shows a sound button, the word, a title line and one answer button per variant. createContent
 * stores the data, sizes the outer container, then hands off to createBaseLayout, which calls
 * createAnswersLayout. That order matters because currentData is lateinit and must be set before
 * createAnswersLayout reads it. Tapping a variant stores it in selectedAnswer and closes the
 * popup, and closing also stops any audio that is playing.
 */
package app.layouts.popups

import android.graphics.Color
import app.audio.AudioPlayerManager
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet

import app.evsator.VocabularyTestData
import app.buttons.SoundButton
import app.billing.AppConstants
import app.billing.AppContext
import app.billing.AppUtils
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setTopCornerRadii
import app.layouts.AnswerButtonGroup
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView

import localization.Strings

import app.callbacks2.ScreenSizeClass
import app.ui.util.AbstractDecoder

class VocabularyTestCheckPopup(data: VocabularyTestData): BasePopup(BasePopup.PopupType.BOTTOM, data) {

    /**
     * Set at the start of createContent; reading it before that throws, because it is lateinit.
     */
    private lateinit var currentData: VocabularyTestData
    /**
     * Holds the variant string the user tapped; it stays empty if the popup is closed without a
     * choice.
     */
    var selectedAnswer: String = ""

    override fun closePopup() {
        super.closePopup()
        // Stopping playback here means audio started by the sound button cannot outlive the popup,
        // whichever path closed it.
        AudioPlayerManager.stop()
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // The cast throws ClassCastException if data is not a VocabularyTestData.
        currentData = data as VocabularyTestData

        container.setBackgroundColor(Color.TRANSPARENT)

        // The clone call requires this popup to be a ConstraintLayout, and the edited constraints
        // are written back onto it.
        ConstraintSet().apply {
            clone(this@VocabularyTestCheckPopup)

            // A height of 0 means the height follows the constraints, which lets the percent
            // height below take effect; on a tablet the container gets 70% of the parent's height,
            // on a phone 85%.
            constrainHeight(container.id, 0)

            val multiplier = if(AppConstants.IS_TABLET) 0.7f else 0.85f
            constrainPercentHeight(container.id, multiplier)

            applyTo(this@VocabularyTestCheckPopup)
        }

        createBaseLayout(container)
    }

    /**
     * Adds a white sheet with rounded top corners inside the transparent container, so only the
     * sheet is drawn as the popup's body.
     */
    private fun createBaseLayout(container: LineContainerLayout) {
        val baseLayout = LineContainerLayout()

        baseLayout.setTopCornerRadii(AppTypography.cornerRadius * 2, Color.WHITE)
        baseLayout.elevation = 15f
        container.addView(baseLayout)

        ConstraintSet().apply {
            clone(container)

            constrainWidth(baseLayout.id, 0)

            // For example, on a tablet the sheet is 75% of the container's width and centred, and
            // on a phone it fills the full width.
            val multiplier = if(AppConstants.IS_TABLET) 0.75f else 1f
            constrainPercentWidth(baseLayout.id, multiplier)

            centerHorizontally(baseLayout.id, ConstraintSet.PARENT_ID)
            applyTo(container)
        }

        createAnswersLayout(baseLayout)
    }

    /**
     * Builds the scrollable content and chains it top to bottom: sound button, word, title, answer
     * group and continue button.
     */
    private fun createAnswersLayout(container: LineContainerLayout) {
        val variants = currentData.variants

        // The two smallest phone size classes get a 28 headline so the word fits; every other size
        // class gets 34.
        val headlineTextSize = when (AbstractDecoder.getScreenSizeClass(AppContext.instance)) {
            ScreenSizeClass.PHONE_LESS_THAN_4_5, ScreenSizeClass.PHONE_BETWEEN_4_5_AND_5_0 -> 28f
            else -> 34f
        }

        val scrollContainer = ScrollContainer()
        scrollContainer.setBackgroundColor(Color.TRANSPARENT)
        container.addView(scrollContainer)

        // Full width with wrapped height, so the scroll container can scroll once the content is
        // taller than the sheet.
        val answersContainer = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        answersContainer.setBackgroundColor(Color.TRANSPARENT)
        scrollContainer.addView(answersContainer)

        // The button starts with an empty list, and its URLs are assigned on the next line from
        // the word's text.
        val soundButton = SoundButton(emptyList())
        soundButton.urls = AppUtils.audioUrlsFor(currentData.word.text)
        answersContainer.addView(soundButton)

        val wordTextView = StyledTextView(currentData.word.text, FontWeight.MEDIUM)
        wordTextView.textSize = headlineTextSize
        wordTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        wordTextView.setTextColor(Color.parseColor("#111111"))
        answersContainer.addView(wordTextView)

        val titleTextView = StyledTextView(Strings.get("vocabulary_test_check_title"))
        titleTextView.textSize = 14f
        titleTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleTextView.setTextColor(Color.parseColor("#B2B2B2"))
        answersContainer.addView(titleTextView)

        val answerGroup = AnswerButtonGroup()
        answerGroup.setBackgroundColor(Color.TRANSPARENT)
        answersContainer.addView(answerGroup)

        val continueButton = LabelBox(height = AppTypography.scaled(48))
        continueButton.setTextStyle(Strings.get("continue"), FontWeight.REGULAR, 20f)
        continueButton.setTextColor(Color.WHITE)
        continueButton.setColor(Color.parseColor("#3CBB5F"))
        continueButton.visibility = View.INVISIBLE
        continueButton.setOnClickListener { closePopup() }
        answersContainer.addView(continueButton)


        ConstraintSet().apply {
            clone(answersContainer)

            // Vertical spacing is 36 above the sound button, 36 above the word, 54 above the
            // title, 36 between the answers and the continue button and 20 below it, all passed
            // through AppTypography.scaled.
            connect(soundButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(36))
            centerHorizontally(soundButton.id, ConstraintSet.PARENT_ID)

            connect(wordTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            connect(wordTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            connect(wordTextView.id, ConstraintSet.TOP, soundButton.id, ConstraintSet.BOTTOM, AppTypography.scaled(36))
            constrainWidth(wordTextView.id, 0)
            constrainHeight(wordTextView.id, ConstraintSet.WRAP_CONTENT)

            // The title takes its start and end from the word view, so it shares the word's side
            // margins.
            connect(titleTextView.id, ConstraintSet.START, wordTextView.id, ConstraintSet.START)
            connect(titleTextView.id, ConstraintSet.END, wordTextView.id, ConstraintSet.END)
            connect(titleTextView.id, ConstraintSet.TOP, wordTextView.id, ConstraintSet.BOTTOM, AppTypography.scaled(54))

            constrainWidth(titleTextView.id, 0)
            constrainHeight(titleTextView.id, ConstraintSet.WRAP_CONTENT)

            connect(answerGroup.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(answerGroup.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(answerGroup.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM)
            // The answer group sits between the title's bottom and the continue button's top, so
            // its space is whatever that chain leaves.
            connect(answerGroup.id, ConstraintSet.BOTTOM, continueButton.id, ConstraintSet.TOP, AppTypography.scaled(36))

            connect(continueButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            // On a tablet the button has a fixed scaled width of 343 and is centred; on a phone it
            // stretches between columnSpacing margins.
            if(AppConstants.IS_TABLET) {
                constrainWidth(continueButton.id, AppTypography.scaled(343))
                centerHorizontally(continueButton.id, ConstraintSet.PARENT_ID)
            } else {
                connect(continueButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
                connect(continueButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
                constrainWidth(continueButton.id, 0)
            }

            applyTo(answersContainer)
        }

        variants.forEach { variant ->
            answerGroup.addButton(variant, variant) {
                // Posting the scroll delays it until after the pending layout pass, so it scrolls
                // to the real bottom of the content.
                scrollContainer.post { scrollContainer.fullScroll(View.FOCUS_DOWN) }
                selectedAnswer = variant
                // This assumes the group hands the clicked view to the callback as a LabelBox; any
                // other view type makes the cast throw.
                answerGroup.setAnswerButtonSelected(it as LabelBox)
                closePopup()
            }
        }
        // This runs after the loop, so every variant's button is already in the group when it
        // runs.
        AnswerButtonGroup.scheduleLayout(answerGroup)
    }
}
