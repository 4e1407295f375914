/*
 * Builds a centred white card announcing an update. It shows a row of emoji, a headline and body
 * text in two styles, a green confirm button and a grey close icon in the top corner. Each view is
 * added to the container first, and only then does a ConstraintSet clone the container and place
 * them, because cloning reads the children already present. Both the button and the close icon
 * dismiss the popup the same way, so neither carries any other action.
 */
package app.layouts.popups

import android.content.Context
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
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import com.puzzleenglish.main.R
import localization.Strings
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor as setRoundedRect

class NewVersionPopup(context: Context) : BasePopup(BasePopup.PopupType.CENTER, null, context = context) {

    override fun createContent(current: LineContainerLayout) {
        super.createContent(current)
        // Rounds all four corners with a scaled radius of 20, which suits a card that floats in
        // the middle of the screen rather than a sheet fixed to an edge.
        setRoundedRect(current, 20.scaled(), Color.WHITE)

        val emoji = StyledTextView("🎉🎉🎉").apply {
            textSize = 53f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        current.addView(emoji)

        val topText = StyledTextView().apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.parseColor("#111111"))
            // The headline ends in two line breaks so the body starts one blank line below it, and
            // each part keeps its own weight and size (medium 20, regular 16).
            setSpannableText(listOf(
                TextSpannableSubstring("Встречайте новую версию Lingo Quest!\n\n", FontSpan(FontWeight.MEDIUM, 20)),
                TextSpannableSubstring("Мы увеличили стабильность работы приложения и обновили интерфейс.\nУстановить старую версию можно на вкладке «Профиль»", FontSpan(FontWeight.REGULAR, 16))
            ))
        }
        current.addView(topText)

        val button = LabelBox().apply {
            setTextStyle(Strings.get("onboarding_bottom_popup_button"), FontWeight.REGULAR, 18f)
            setColor(Color.parseColor("#3CBB5F"))
            setOnClickListener { closePopup() }
        }
        current.addView(button)

        val closeButton = CachedImageView(R.drawable.ic_close_pe).apply {
            setColorFilter(Color.parseColor("#B3B3B3"))
            setOnClickListener { closePopup() }
        }
        current.addView(closeButton)

        // Vertical chain: emoji 34 below the top, text 12 below the emoji, button 30 below the
        // text and 40 above the bottom. So 30 + 48 + 40 scaled units describe the space from the
        // text down to the card's lower edge.
        ConstraintSet().apply {
            clone(current)

            connect(emoji.id, TOP, PARENT_ID, TOP, 34.scaled())
            centerHorizontally(emoji.id, PARENT_ID)

            connect(topText.id, START, PARENT_ID, START, 20.scaled())
            connect(topText.id, END, PARENT_ID, END, 20.scaled())
            connect(topText.id, TOP, emoji.id, BOTTOM, 12.scaled())
            // MATCH_CONSTRAINT makes the text fill the width between its 20-unit side margins, so
            // long lines wrap inside the card instead of widening it.
            constrainWidth(topText.id, MATCH_CONSTRAINT)
            constrainHeight(topText.id, WRAP_CONTENT)

            connect(button.id, TOP, topText.id, BOTTOM, 30.scaled())
            connect(button.id, BOTTOM, PARENT_ID, BOTTOM, 40.scaled())
            centerHorizontally(button.id, PARENT_ID)
            constrainWidth(button.id, 282.scaled())
            constrainHeight(button.id, 48.scaled())

            // The close icon is placed from the top-end corner, apart from the vertical chain, so
            // it can sit beside the emoji row without moving the other views.
            connect(closeButton.id, END, PARENT_ID, END, columnSpacing)
            connect(closeButton.id, TOP, PARENT_ID, TOP, columnSpacing)
            constrainWidth(closeButton.id, 24.scaled())
            constrainHeight(closeButton.id, 24.scaled())

            applyTo(current)
        }
    }

    /**
     * Fixed card width, scaled in the same way as the margins above.
     */
    override val popupWidth get() = 343.scaled()
}
