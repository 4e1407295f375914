/*
 * Shows a one-off introduction to duels: an image, a title with description text, and a green
 * start button that swaps this screen for the duel hub. initUI adds the views, with
 * createDescription adding and constraining the text block, then applies one ConstraintSet whose
 * rules differ for tablets and phones. On phones the layout is anchored from the bottom: the
 * button sits at the bottom, the description above it, and the image is centered in the space left
 * above. On tablets it flows downward from a weighted spacer through the description to the
 * button.
 */
package app.fragments.duel

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet

import app.fragments.BaseFragment
import app.layouts.ActivityWeightedView
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView

import styling.TextStyler.applyStyle as applyTextStyle
import constraints.ConstraintHelper.connectAndGetId

import com.puzzleenglish.main.R

import styling.TextStyler.constrainSize

import app.billing.AppActions

import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.ScreenSizeClass

import localization.Strings

import constraints.constrainSize as constrainMargins
import constraints.constrainStartAndEnd
import constraints.constrainTopToTop
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass

class DuelWelcomeFragment : BaseFragment() {

    override val title = Strings.getString("duel_title")

    override val tabBarVisible
        get() = false

    override fun initUI() {
        val welcomeImage = CachedImageView(R.drawable.img_duel_welcome).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        layout.addView(welcomeImage)

        val description = createDescription()

        val startButton = LabelBox().apply {
            setColor(Color.parseColor("#3CBB5F"))
            setTextStyle(Strings.getString("duel_start_new_game"), FontWeight.REGULAR, 20f)
            setTextColor(Color.WHITE)
            setOnClickListener(this@DuelWelcomeFragment::onStartClicked)
        }
        layout.addView(startButton)

        // Only the tablet branch ties the description to this spacer; on phones it is added but
        // not constrained here.
        val spaceView = ActivityWeightedView(0.5f)
        layout.addView(spaceView)

        layout?.let { parent ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(parent)
            constraintSet.centerHorizontally(welcomeImage.id, ConstraintSet.PARENT_ID)
            // Bias 0.5 centers the image vertically between the parent's top and the description's
            // top, so its position follows wherever the description ends up.
            constraintSet.center(welcomeImage.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, description.id, ConstraintSet.TOP, 0, 0.5f)

            constraintSet.constrainHeight(startButton.id, AppTypography.scaled(48))

            if (tablet) {
                constraintSet.connect(description.id, ConstraintSet.TOP, spaceView.id, ConstraintSet.BOTTOM)
                // The gap below the description is 88 scaled units on big tablets and 44 on other
                // tablets. The button keeps a fixed scaled width of 343 instead of stretching.
                constraintSet.connect(startButton.id, ConstraintSet.TOP, description.id, ConstraintSet.BOTTOM, AppTypography.scaled(if (getScreenSizeClass(AppActions.mainActivity) == ScreenSizeClass.TABLET_BIG) 88 else 44))
                constraintSet.centerHorizontally(startButton.id, ConstraintSet.PARENT_ID)
                constraintSet.constrainWidth(startButton.id, AppTypography.scaled(343))
            } else {
                // Phones in the PHONE_LESS_THAN_4_5 class get a 24-unit gap above the button
                // instead of 60, leaving more room for the image above.
                constraintSet.connect(description.id, ConstraintSet.BOTTOM, startButton.id, ConstraintSet.TOP, AppTypography.scaled(if (getScreenSizeClass(AppActions.mainActivity) == ScreenSizeClass.PHONE_LESS_THAN_4_5) 24 else 60))
                constraintSet.connect(startButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                constraintSet.connect(startButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                constraintSet.connect(startButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))
                // MATCH_CONSTRAINT makes the button stretch between the two column-spacing insets.
                constraintSet.constrainWidth(startButton.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            constraintSet.applyTo(parent)
        }
    }

    private fun createDescription(): LineContainerLayout {
        val container = LineContainerLayout()
        layout.addView(container)

        if (tablet) {
            // Tablets pass a fixed scaled 384 as the container's first size value and keep it
            // top-aligned and centered with no side margins. Phones pass 0 and stretch it between
            // the column-spacing insets.
            layout.constrainMargins(container, AppTypography.scaled(384), ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.constrainTopToTop(container)
            layout.constrainStartAndEnd(container, 0, 0)
        } else {
            layout.constrainMargins(container, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.constrainStartAndEnd(container, AppTypography.getColumnSpacing(), AppTypography.getColumnSpacing())
        }

        val titleText = StyledTextView(title, FontWeight.MEDIUM)
        applyTextStyle(24f, 4, titleText, "#111111")
        container.addView(titleText)

        val descriptionText = StyledTextView(Strings.getString("duel_welcome_description"))
        applyTextStyle(16f, 4, descriptionText, "#111111")
        container.addView(descriptionText)

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        // Both texts span the container's full width. The title is pinned to the top and the
        // description, 24 scaled units below it, to the bottom, so the container's height follows
        // the two texts plus the gap.
        constraintSet.connect(connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, constraintSet, titleText), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constrainSize(connectAndGetId(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, constraintSet, titleText), 0, -2, constraintSet, titleText)

        constraintSet.connect(connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, constraintSet, descriptionText), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(descriptionText.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, AppTypography.scaled(24))
        constrainSize(connectAndGetId(ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, constraintSet, descriptionText), 0, -2, constraintSet, descriptionText)
        constraintSet.applyTo(container)

        return container
    }

    private fun onStartClicked(view: View) {
        val fragment = DuelStartViewPagerFragment()
        // The welcome screen is replaced rather than stacked, and DuelStartFragment has already
        // set the shown flag, so later entries open the pager directly.
        Strings.replaceFragment(requireActivity().supportFragmentManager, fragment, true, 1)
    }

}
