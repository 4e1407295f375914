/*
 * Builds a centred popup shown when a rating game is finished: a logo, a three-part styled
 * message, an action button and a close icon. The action button and the close icon both only
 * dismiss the popup. All views are placed in one ConstraintSet whose sizes and margins switch
 * between tablet and phone values. popupWidth supplies the popup's width in the same scaled units.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring

import com.puzzleenglish.main.R

import localization.Strings

class WordsmanRatingGameDonePopup: BasePopup(BasePopup.PopupType.CENTER, null) {

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        container.setCornerRadiusAndColor(AppTypography.scaled(20), Color.parseColor("#F3F7FC"))

        val isTablet = AppConstants.IS_TABLET

        // The logo keeps its proportions on both form factors: a scaled 119 by 50 on a tablet and
        // 84 by 35 on a phone.
        val logoWidth = AppTypography.scaled(if (isTablet) 119 else 84)
        val logoHeight = AppTypography.scaled(if (isTablet) 50 else 35)

        val iconView = CachedImageView(R.drawable.ic_logo)
        container.addView(iconView)

        val textView = StyledTextView()
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER

        // Three spans are joined into one text: two medium-weight headline lines, then a blank
        // line and a smaller regular-weight paragraph. The leading newlines in the second and
        // third strings produce those breaks.
        val spans = arrayListOf(
            TextSpannableSubstring(
                Strings.get("wordsman_rating_game_finished_1"),
                FontSpan(FontWeight.MEDIUM, if (isTablet) 32 else 22),
                Color.parseColor("#3CBB5F")
            ),
            TextSpannableSubstring(
                "\n" + Strings.get("wordsman_rating_game_finished_2"),
                FontSpan(FontWeight.MEDIUM, if (isTablet) 32 else 22),
                Color.parseColor("#111111")
            ),
            TextSpannableSubstring(
                "\n\n" + Strings.get("wordsman_rating_game_finished_3"),
                FontSpan(FontWeight.REGULAR, if (isTablet) 20 else 16),
                Color.parseColor("#111111")
            )
        )

        textView.setSpannableText(spans)
        container.addView(textView)

        val actionButton = LabelBox(height = AppTypography.scaled(48))
        actionButton.setTextStyle(Strings.get("onboarding_bottom_popup_button"), FontWeight.REGULAR, 20f)
        actionButton.setTextColor(Color.WHITE)
        actionButton.setColor(Color.parseColor("#3CBB5F"))
        actionButton.setOnClickListener { closePopup() }
        container.addView(actionButton)

        val closeIconView = CachedImageView(R.drawable.ic_close_pe)
        // The filter tints the close icon's drawable with a fixed color.
        closeIconView.setColorFilter(Color.parseColor("#B3B3B3"))
        closeIconView.setOnClickListener { closePopup() }
        container.addView(closeIconView)

        ConstraintSet().apply {
            clone(container)

            // The close icon is a scaled 24 by 24 square, set 24 from the top and columnSpacing
            // from the end edge.
            connect(closeIconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            connect(closeIconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(24))
            constrainWidth(closeIconView.id, AppTypography.scaled(24))
            constrainHeight(closeIconView.id, AppTypography.scaled(24))

            // A tablet centres the logo 30 below the top edge, while a phone puts it at the start
            // edge and lines it up with the close icon. The side arguments 3 and 4 in the phone
            // branch are ConstraintSet's TOP and BOTTOM values, and a bias of 0.5 centres the logo
            // between them.
            if (isTablet) {
                connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(30))
                centerHorizontally(iconView.id, ConstraintSet.PARENT_ID)
            } else {
                connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(24))
                // Vertically aligned with the close icon
                centerVertically(iconView.id, closeIconView.id, 3, 0, closeIconView.id, 4, 0, 0.5f)
            }
            constrainWidth(iconView.id, logoWidth)
            constrainHeight(iconView.id, logoHeight)

            // The same value pads both sides, so the message is centred with 40 on each side on a
            // tablet and 24 on a phone.
            val textLeftPadding = AppTypography.scaled(if (isTablet) 40 else 24)
            connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, textLeftPadding)
            connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, textLeftPadding)
            // The gap between logo and text is 20 on a tablet and 40 on a phone.
            connect(textView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, AppTypography.scaled(if (isTablet) 20 else 40))
            constrainWidth(textView.id, 0)

            // On a tablet the button has a fixed scaled width of 217 and is centred; on a phone it
            // stretches with 30 on each side.
            if (isTablet) {
                constrainWidth(actionButton.id, AppTypography.scaled(217))
                centerHorizontally(actionButton.id, ConstraintSet.PARENT_ID)
            } else {
                connect(actionButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(30))
                connect(actionButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(30))
                constrainWidth(actionButton.id, 0)
            }
            connect(actionButton.id, ConstraintSet.TOP, textView.id, ConstraintSet.BOTTOM, AppTypography.scaled(40))
            // The button is tied to both the text above and the parent's bottom, so these margins
            // set the space below the message and above the popup edge.
            connect(actionButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(if (isTablet) 30 else 24))

            applyTo(container)
        }
    }

    /**
     * For example, a phone gives AppTypography.scaled(320) and a tablet gives
     * AppTypography.scaled(500), and the result is recomputed on each read.
     */
    override val popupWidth: Int get() {
        val isTablet = AppConstants.IS_TABLET
        val popupWidth = if (isTablet) 500 else 320
        return AppTypography.scaled(popupWidth)
    }
}
