/*
 * Shows a bottom popup that lists the phrases a dialog can move to next and reports the one the
 * user taps. createContent casts the popup data, then createPhrasesContent builds a white,
 * top-rounded panel with a title and one answer button for each phrase found among nextIds. A
 * button tap stores its phrase in selectedPhrase and calls closePopup, which hands the phrase to
 * selectedPhraseCallback and then closes. closePopup does nothing while no phrase has been chosen.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import app.layouts.AnswerButtonGroup
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppConstants.IS_TABLET
import localization.Strings
import app.evsator.Dialog
import app.callbacks2.columnSpacing as COLUMN_SPACING
import app.callbacks2.FontWeight
import app.callbacks2.textScale as TEXT_SCALE
import app.callbacks2.scaled
import app.callbacks2.setTopCornerRadii

class DialogSelectPhrasePopup (data: Data) : BasePopup(BasePopup.PopupType.BOTTOM, data) {
    data class Data(val nextIds: List<Int>, val dialog: Dialog)
    private lateinit var currentData: Data
    /**
     * Set only by a phrase button tap; while it is null, closePopup leaves the popup open.
     */
    private var selectedPhrase: Dialog.Phrase? = null
    var selectedPhraseCallback: ((phrase: Dialog.Phrase) -> Unit)? = null

    /**
     * The callback is invoked before the base close logic runs, and neither happens without a
     * selection.
     */
    override fun closePopup() {
        selectedPhrase?.let {
            selectedPhraseCallback?.invoke(it)
            super.closePopup()
        }
    }
    override fun createContent(container: LineContainerLayout) {

        super.createContent(container)

        // Fails with ClassCastException if the popup was created with anything other than a Data.
        currentData = data as Data
        container.setBackgroundColor(Color.TRANSPARENT)

        createPhrasesContent(container)
    }
    private fun createPhrasesContent(container: LineContainerLayout) {

        // Only the phone branch below reads this, giving the panel the full parent width.
        val width = if (IS_TABLET) 0.75F else 1.0F

        val innerContainer = LineContainerLayout()
        innerContainer.setTopCornerRadii(TEXT_SCALE * 2, Color.WHITE)
        innerContainer.elevation = 15.0F
        container.addView(innerContainer)

        ConstraintSet().apply {
            clone(container)
            if (IS_TABLET) {
                // On tablets the panel has a fixed width of 343 scaled units plus one column
                // spacing on each side.
                constrainWidth(innerContainer.id, COLUMN_SPACING * 2 + 343.scaled)
            } else {
                constrainWidth(innerContainer.id, MATCH_CONSTRAINT)
                constrainPercentWidth(innerContainer.id, width)
            }
            centerHorizontally(innerContainer.id, PARENT_ID)
            applyTo(container)
        }

        val title = StyledTextView(Strings["dialogue_choose_option"], FontWeight.MEDIUM)
        title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        title.textSize = 18.0F
        title.setTextColor(Color.parseColor("#111111"))
        innerContainer.addView(title)

        val phrases = mutableListOf<Dialog.Phrase>()
        // Keeps the order of nextIds. Ids with no matching phrase are skipped, and a repeated id
        // adds the same phrase twice. Each lookup scans the whole phrase list.
        for(id in currentData.nextIds) {
            val phrase =
                currentData.dialog.phrases.firstOrNull { it.id == id }
            phrase?.let { phrases.add(it) }
        }

        val phrasesContent = AnswerButtonGroup()
        phrasesContent.setBackgroundColor(Color.TRANSPARENT)
        innerContainer.addView(phrasesContent)

        ConstraintSet().apply {
            clone(innerContainer)
            connect(title.id, START, PARENT_ID, START, COLUMN_SPACING)
            connect(title.id, END, PARENT_ID, END, COLUMN_SPACING)
            connect(title.id, TOP, PARENT_ID, TOP, 24.scaled)
            constrainWidth(title.id, MATCH_CONSTRAINT)
            constrainHeight(title.id, WRAP_CONTENT)

            connect(phrasesContent.id, START, PARENT_ID, START)
            connect(phrasesContent.id, END, PARENT_ID, END)
            // The title sits on top and the button group hangs below it, reaching down to the
            // panel bottom.
            connect(phrasesContent.id, TOP, title.id, BOTTOM)
            connect(phrasesContent.id, BOTTOM, PARENT_ID, BOTTOM)
            applyTo(innerContainer)
        }

        phrases.forEach { phrase ->
            phrasesContent.addButton(text = phrase.text, state = phrase) {
                selectedPhrase = phrase
                closePopup()
            }
        }
        // Called only after every button has been added, so the group is laid out with the full
        // set.
        AnswerButtonGroup.scheduleLayout(phrasesContent)
    }
}
