/*
 * Builds the end-of-onboarding screen inside the container handed to createContent: a top row with
 * a close button, then an illustration, a title, a subtitle and a continue button stacked one
 * under another. createTopActionLayout builds and attaches the top row and returns it, so
 * createContent can pin it to the top and hang the image below it. The close button and the
 * continue button both go through companion handlers that only call closePopup, so they dismiss
 * the popup the same way. Each layout gets its positions from a ConstraintSet that is cloned after
 * its children are added and then applied.
 */
package app.layouts.popups.onboarding

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import com.puzzleenglish.main.R
import app.billing.AppConstants
import app.ui.util.AbstractDecoder
import constraints.ConstraintHelper
import localization.Strings

/**
 * Full-screen popup shown at the end of onboarding: a close button, an
 * illustration, a title, a subtitle and a button that closes the popup.
 */
class OnboardingFinishPopup : BasePopup(
    popupType = BasePopup.PopupType.SCREEN,
    data = null
) {

    /**
     * The handlers sit in the companion, so they take the popup as a parameter instead of using
     * this.
     */
    companion object {

        private fun onCloseIconClick(popup: OnboardingFinishPopup, view: View) {
            popup.closePopup()
        }

        private fun onContinueClick(popup: OnboardingFinishPopup, view: View) {
            popup.closePopup()
        }
    }

    /**
     * Adds a row of height scaled(44) to the container and pins a close button scaled(64) wide to
     * its top-left corner. It returns the row so createContent can use its id as the anchor above
     * the image.
     */
    private fun createTopActionLayout(container: LineContainerLayout): LineContainerLayout {
        val iconSize = AppTypography.scaled(64)
        val rowH = AppTypography.scaled(44)

        val topLayout = LineContainerLayout(
            height = rowH
        ).also {
            // This matches the #F3F7FC that createContent gives the container, so the row and the
            // close area don't show as separate bands.
            it.setBackgroundColor(Color.parseColor("#F3F7FC"))
            container.addView(it)
        }

        // Close icon button (left side)
        val closeLayout = LineContainerLayout(
            width = iconSize,
            height = rowH
        ).apply {
            // The qualified this is needed because inside apply, this is the close layout, not the
            // popup.
            setOnClickListener { view -> onCloseIconClick(this@OnboardingFinishPopup, view) }
            setBackgroundColor(Color.parseColor("#F3F7FC"))
            topLayout.addView(this)
        }

        val closeIcon = ConstraintHelper.createImageView(
            R.drawable.ic_close_navigation_panel,
            true,
            null,
            4,
            closeLayout
        )
        AbstractDecoder.constrainTopAndBottom(closeLayout, closeIcon)

        val c = ConstraintSet()

        // clone copies the current constraints of topLayout's children, so it must run after
        // closeLayout has been added. applyTo then writes the two connections back.
        c.clone(topLayout)

        c.apply {

            // Only start and top are connected. The close layout's height equals the row height,
            // so there is no vertical slack to centre in.
            connect(closeLayout.id, START, PARENT_ID, START)
            connect(closeLayout.id, TOP, PARENT_ID, TOP)
        }
        c.applyTo(topLayout)

        return topLayout
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        container.setBackgroundColor(Color.parseColor("#F3F7FC"))

        val topNavigationLayout = createTopActionLayout(container)

        val imageView = ConstraintHelper.createImageView(
            R.drawable.img_start_slider_04,
            false,
            null,
            6,
            container
        )

        val titleText = StyledTextView(
            Strings.getString("onboarding_finish_title"),
            FontWeight.MEDIUM
        ).also {
            ConstraintHelper.styleText(24f, 4, it, "#111111")
            container.addView(it)
        }

        val descView = StyledTextView(
            Strings.getString("onboarding_finish_subtitle")
        ).also {
            ConstraintHelper.styleText(16f, 4, it, "#111111")
            container.addView(it)
        }

        val buttonView = LabelBox(
            height = AppTypography.scaled(48)
        ).also {
            it.setTextStyle(
                text = Strings.getString("onboarding_finish_button"),
                font = FontWeight.REGULAR,
                size = 20f
            )

            it.setColor(Color.parseColor("#34BE5B"))

            it.setOnClickListener { view ->
                onContinueClick(
                    this@OnboardingFinishPopup,
                    view
                )
            }
            container.addView(it)
        }

        val c = ConstraintSet()

        // The clone comes after the top row, image, title, subtitle and button are all added, so
        // every one of their ids is in the set before connections are made.
        c.clone(container)

        c.apply {

            val type = AppConstants.DEVICE_TYPE

            // IS_TABLET picks the layout branch below. When true, the title and the button get
            // fixed widths and are centred. Otherwise they stretch between the parent edges with
            // columnSpacing margins.
            val isTabletOrPhone =
                AppConstants.IS_TABLET

            // Only the top edge of the row is tied to the parent. The row's height comes from its
            // own layout params.
            connect(

                topNavigationLayout.id, TOP,
                PARENT_ID, TOP
            )

            connect(imageView.id, START, PARENT_ID, START, AppTypography.columnSpacing)

            connect(imageView.id, END, PARENT_ID, END, AppTypography.columnSpacing)

            connect(imageView.id, TOP, topNavigationLayout.id, BOTTOM, AppTypography.columnSpacing)

            // Start and end are tied to the parent, so the image is centred. With height 0 and the
            // 256:230 ratio, the height comes from the width. For example, if scaled(256) gives
            // 512 px, the height is 512 × 230 / 256 = 460 px.
            constrainWidth(imageView.id, AppTypography.scaled(256))

            constrainHeight(imageView.id, 0)

            setDimensionRatio(imageView.id, "256:230")

            if (isTabletOrPhone) {

                constrainWidth(
                    titleText.id,
                    AppTypography.scaled(400)
                )

                centerHorizontally(titleText.id, 0)

            } else {

                // With width 0 (match constraints), the title fills the parent width minus
                // columnSpacing on each side.
                connect(titleText.id, START, PARENT_ID, START, AppTypography.columnSpacing)
                connect(titleText.id, END, PARENT_ID, END, AppTypography.columnSpacing)

                constrainWidth(titleText.id, 0)
            }
            // The vertical order is: top row, then the image with a columnSpacing gap, then the
            // title scaled(40) lower.
            connect(titleText.id, TOP, imageView.id, BOTTOM, AppTypography.scaled(40))

            // The subtitle takes its left and right bounds from the title, so it gets the title's
            // width in either branch.
            connect(descView.id, START, titleText.id, START)
            connect(descView.id, END, titleText.id, END)
            connect(descView.id, TOP, titleText.id, BOTTOM, AppTypography.scaled(20))
            constrainWidth(descView.id, 0)

            // The button uses the same tablet/non-tablet choice as the title, with a fixed width
            // of scaled(343) in the tablet case.
            if (isTabletOrPhone) {

                constrainWidth(
                    buttonView.id,
                    AppTypography.scaled(343)
                )
                centerHorizontally(buttonView.id, 0)

            }
            else {

                connect(buttonView.id, START, PARENT_ID, START, AppTypography.columnSpacing)

                connect(buttonView.id, END, PARENT_ID,END, AppTypography.columnSpacing)

                constrainWidth(buttonView.id, 0)
            }

            // The button sits scaled(40) below the subtitle. No bottom edges are connected in this
            // set, so the stack is anchored from the top.
            connect(buttonView.id, TOP, descView.id, BOTTOM, AppTypography.scaled(40))

            constrainWidth(descView.id, 0)
        }
        c.applyTo(container)
    }
}
