/*
 * Builds a centred white popup with a close icon, a title, three rows of icon plus text, a grey
 * subtitle and a green button. The button opens TestWorkFragment with "common" and then closes the
 * popup. createContent adds the views from top to bottom and calls createInfoLayout, which calls
 * createLblLayout once for each row. Each helper adds its layout to the given parent before
 * cloning constraints from it. Sizes, margins and line limits all branch on
 * AppConstants.IS_TABLET, so a change to one branch usually needs a matching change to the other.
 */
package app.layouts.popups

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.tests.TestWorkFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.AppConstants
import views.addItemsWithDefaults
import app.ui.util.AbstractDecoder.Companion.listOf
import localization.localizedString
import utils.replaceFragment as replaceScreen

class MentorRequestSendedPopup : BasePopup(BasePopup.PopupType.CENTER, null) {

    override val popupWidth get() = AppTypography.scaled(if (AppConstants.IS_TABLET) 540 else 300)

    /**
     * The row is added to parent, then its icon and label are added to the row, so the cloned
     * ConstraintSet holds every id it connects. The icon is a fixed square, 24 or 32 on tablets,
     * at the top start. The label takes the remaining width after a 14 or 20 gap and starts 2 or 8
     * below the top. Height -2 is wrap content, so the row grows with the label's lines.
     */
    private fun createLblLayout(parent: LineContainerLayout, imagePath: String, text: String): LineContainerLayout {
        val lblLayout = LineContainerLayout(height = -2)
        parent.addView(lblLayout)
        val iconView = CachedImageView(imagePath)
        lblLayout.addView(iconView)
        val itemLbl = StyledTextView(text).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
        }
        lblLayout.addView(itemLbl)

        // Sides: 3 = top, 4 = bottom, 6 = start, 7 = end; target id 0 is the parent
        ConstraintSet().apply {
            clone(lblLayout)
            connect(iconView.id, 6, 0, 6)
            connect(iconView.id, 3, 0, 3)
            constrainWidth(iconView.id, if (AppConstants.IS_TABLET) AppTypography.scaled(32) else AppTypography.scaled(24))
            constrainHeight(iconView.id, if (AppConstants.IS_TABLET) AppTypography.scaled(32) else AppTypography.scaled(24))
            connect(itemLbl.id, 6, iconView.id, 7, AppTypography.scaled(if (AppConstants.IS_TABLET) 20 else 14))
            connect(itemLbl.id, 7, 0, 7)
            connect(itemLbl.id, 3, 0, 3, AppTypography.scaled(if (AppConstants.IS_TABLET) 8 else 2))
            constrainWidth(itemLbl.id, 0)
            applyTo(lblLayout)
        }
        return lblLayout
    }

    private fun createInfoLayout(parent: LineContainerLayout): LineContainerLayout {
        val infoLayout = LineContainerLayout(height = -2)
        parent.addView(infoLayout)
        // Each row is built with infoLayout as its parent, so it is already a child there when
        // passed to addItemsWithDefaults with the spacing.
        val views = listOf(
            createLblLayout(infoLayout, "webp/onboarding/mentor_1.webp", localizedString("mentor_request_sended_subtitle1")),
            createLblLayout(infoLayout, "webp/onboarding/mentor_2.webp", localizedString("mentor_request_sended_subtitle2")),
            createLblLayout(infoLayout, "webp/onboarding/mentor_3.webp", localizedString("mentor_request_sended_subtitle3"))
        )
        addItemsWithDefaults(
            views = views,
            parent = infoLayout,
            spacing = if (AppConstants.IS_TABLET) AppTypography.columnSpacing else AppTypography.scaled(13)
        )

        // Only horizontal constraints are set here: each row is pinned to both sides and given
        // width 0, so it spans infoLayout's full width.
        ConstraintSet().apply {
            clone(infoLayout)
            views.forEach { childView ->
                connect(childView.id, 6, 0, 6)
                connect(childView.id, 7, 0, 7)
                constrainWidth(childView.id, 0)
            }
            applyTo(infoLayout)
        }

        return infoLayout
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        container.setCornerRadiusAndColor(AppTypography.scaled(10), Color.WHITE)
        // Tapping the icon only closes the popup; no navigation happens.
        val closeImageView = CachedImageView(R.drawable.ic_close_pe).apply {
            setColorFilter(Color.parseColor("#B2B2B2"))
            setOnClickListener { closePopup() }
        }
        container.addView(closeImageView)

        val sendedLabelView = StyledTextView(localizedString("phone_number_done_title"), FontWeight.MEDIUM).apply {
            textSize = 24f
            maxLines = 4
            setTextColor(Color.parseColor("#111111"))
        }
        container.addView(sendedLabelView)

        val infoContentView = createInfoLayout(container)

        val subtitleLabelView = StyledTextView(localizedString("mentor_request_sended_test")).apply {
            textSize = 14f
            maxLines = if (AppConstants.IS_TABLET) 2 else 4
            setTextColor(Color.parseColor("#878787"))
        }
        container.addView(subtitleLabelView)

        val buttonView = LabelBox(height = AppTypography.scaled(48)).apply {
            setTextStyle(localizedString("profile_start_test"), FontWeight.REGULAR, 20f)
            setColor(Color.parseColor("#3CBB5F"))
            setOnClickListener {
                // Navigation is requested before the popup closes. With no current activity, the
                // safe calls skip the navigation and the popup still closes.
                AppActions.activity?.supportFragmentManager?.replaceScreen(TestWorkFragment("common"), true)
                closePopup()
            }
        }
        container.addView(buttonView)

        // Sides: 3 = top, 4 = bottom, 6 = start, 7 = end; target id 0 is the parent
        ConstraintSet().apply {
            clone(container)
            connect(closeImageView.id, 7, 0, 7, AppTypography.scaled(10))
            connect(closeImageView.id, 3, 0, 3, AppTypography.scaled(10))
            // On tablets the close icon is 36, the title is inset 75 and sits 50 from the top, and
            // the button is fixed at 204. Because both of the button's sides are pinned with no
            // margin, it is centred. On phones the icon is 28, the title is inset 20 and sits 30
            // from the top, and the button stretches between 30 margins.
            if (AppConstants.IS_TABLET) {
                constrainWidth(closeImageView.id, AppTypography.scaled(36))
                constrainHeight(closeImageView.id, AppTypography.scaled(36))
                connect(sendedLabelView.id, 6, 0, 6, AppTypography.scaled(75))
                connect(sendedLabelView.id, 7, 0, 7, AppTypography.scaled(75))
                connect(sendedLabelView.id, 3, 0, 3, AppTypography.scaled(50))
                connect(buttonView.id, 6, 0, 6)
                connect(buttonView.id, 7, 0, 7)
                constrainWidth(buttonView.id, AppTypography.scaled(204))
            } else {
                constrainWidth(closeImageView.id, AppTypography.scaled(28))
                constrainHeight(closeImageView.id, AppTypography.scaled(28))
                connect(sendedLabelView.id, 6, 0, 6, AppTypography.scaled(20))
                connect(sendedLabelView.id, 7, 0, 7, AppTypography.scaled(20))
                connect(sendedLabelView.id, 3, 0, 3, AppTypography.scaled(30))
                connect(buttonView.id, 6, 0, 6, AppTypography.scaled(30))
                connect(buttonView.id, 7, 0, 7, AppTypography.scaled(30))
                constrainWidth(buttonView.id, 0)
            }
            constrainWidth(sendedLabelView.id, 0)
            constrainHeight(sendedLabelView.id, -2)

            // Example on a phone, in scaled units: the popup is 300 wide, so the 36 margins on
            // each side leave 228 for the rows. The title's 20 margins leave it 260.
            connect(
                infoContentView.id, 6, 0, 6,
                if (AppConstants.IS_TABLET) AppTypography.scaled(85) else AppTypography.scaled(36)
            )
            connect(
                infoContentView.id, 7, 0, 7,
                if (AppConstants.IS_TABLET) AppTypography.scaled(85) else AppTypography.scaled(36)
            )
            connect(
                infoContentView.id, 3, sendedLabelView.id, 4,
                if (AppConstants.IS_TABLET) AppTypography.columnSpacing else AppTypography.scaled(20)
            )
            constrainWidth(infoContentView.id, 0)
            constrainHeight(infoContentView.id, -2)

            // The subtitle shares the info block's start and end, so both blocks line up on the
            // same column.
            connect(subtitleLabelView.id, 6, infoContentView.id, 6)
            connect(subtitleLabelView.id, 7, infoContentView.id, 7)
            connect(
                subtitleLabelView.id, 3, infoContentView.id, 4,
                if (AppConstants.IS_TABLET) AppTypography.scaled(20) else AppTypography.scaled(26)
            )
            constrainWidth(subtitleLabelView.id, 0)
            connect(
                buttonView.id, 3, subtitleLabelView.id, 4,
                if (AppConstants.IS_TABLET) AppTypography.scaled(30) else AppTypography.scaled(20)
            )
            // The button is tied below the subtitle and above the parent's bottom. A vertical bias
            // of 0 keeps it right under the subtitle when there is extra height. The bottom margin
            // of 40, or 50 on tablets, sets the space under it.
            connect(
                buttonView.id, 4, 0, 4,
                if (AppConstants.IS_TABLET) AppTypography.scaled(50) else AppTypography.scaled(40)
            )
            setVerticalBias(buttonView.id, 0f)
            applyTo(container)
        }
    }
}
