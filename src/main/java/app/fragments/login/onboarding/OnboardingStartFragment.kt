/*
 * Shows the first onboarding screen: a scrollable column with a logo, an illustration and a
 * two-part title, above a start button pinned to the bottom. Every surface uses the action bar's
 * pale color, so the screen and the bar read as one. initUI builds the views and adds them to
 * their parents. It then applies two constraint sets: one on the root layout that places the
 * scroll area above the button, and one on the inner container that stacks the content. Tapping
 * the button moves on to OnboardingWorkFragment.
 */
package app.fragments.login.onboarding

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import com.puzzleenglish.main.R
import app.billing.AppContext
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.removeElevation
import localization.localize
import utils.showFragment

internal class OnboardingStartFragment() : BaseFragment()
{
    /**
     * The root, button, scroll area and container backgrounds all use this value, so changing it
     * recolors the whole screen together with the action bar panel.
     */
    override val actionBarPanelColor = Color.parseColor("#F3F7FC")
    override val tabBarVisible = false

    override fun initUI()
    {
        AppContext.activity?.supportActionBar?.show()
        
        layout.setBackgroundColor(actionBarPanelColor)
        
        val startButton = LabeledButtonView(
            buttonText = "onboarding_start_button".localize()
        )
        // With no elevation and a background that matches the page, the button casts no shadow and
        // does not stand apart from the screen.
        startButton.removeElevation()
        startButton.setBackgroundColor(actionBarPanelColor)
        // Moves to the next onboarding step through the activity's fragment manager.
        startButton.buttonTapCallback = {
            requireActivity().supportFragmentManager.showFragment(OnboardingWorkFragment(), true)
        }
        layout.addView(startButton)
        
        val scrollContainer = ScrollContainer()
        scrollContainer.setBackgroundColor(actionBarPanelColor)
        layout.addView(scrollContainer)
        
        // Wrap-content height lets the container grow with its content, so the scroll area can
        // scroll when the content is taller than the space above the button.
        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setBackgroundColor(actionBarPanelColor)
        scrollContainer.addView(container)
        
        val logoImage = CachedImageView(R.drawable.ic_logo_black, true)
        container.addView(logoImage)
        
        val illustrationImage = CachedImageView(R.drawable.img_onboarding_start, true)
        container.addView(illustrationImage)
        
        val titleText = StyledTextView()
        titleText.setTextColor(Color.parseColor("#111111"))
        // Two spans share one text view: a medium-weight headline at size 32, then, after a blank
        // line made by "\n\n", a regular-weight subtitle at size 18.
        titleText.setSpannableText(
            TextSpannableSubstring(
                text = "onboarding_start_title1".localize(),
                fontSpan = FontSpan(FontWeight.MEDIUM, 32)
            ),
            
            TextSpannableSubstring(
                text = "\n\n" + "onboarding_start_title2".localize(),
                
                fontSpan = FontSpan(FontWeight.REGULAR, 18)
            )
        )
        container.addView(titleText)
        
        // Both constraint sets are cloned only after every view has been added, because clone
        // copies the constraints of the children present at that moment; a view added afterwards
        // would get nothing from it.
        layout?.let {
            val constraintSet = ConstraintSet()
            constraintSet.clone(it)
            constraintSet.applyStartButtonLayout(scrollContainer, startButton)
            constraintSet.applyTo(it)
        }
        
        val containerConstraintSet = ConstraintSet()
        containerConstraintSet.clone(container)
        containerConstraintSet.applyTitleLayout(
            logoImage = logoImage,
            illustrationImage = illustrationImage,
            fragment = this,
            titleText = titleText
        )
        containerConstraintSet.applyTo(container)
    }

    override val actionBarPanelElevation: Float = 0f

    // Scroll area fills the space above the start button, which sits at the bottom
    private fun ConstraintSet.applyStartButtonLayout(
            
        scrollContainer: ScrollContainer,
        startButton: LabeledButtonView
    )
    {
        connect(scrollContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        connect(scrollContainer.id, ConstraintSet.BOTTOM, startButton.id, ConstraintSet.TOP)
        
        // MATCH_CONSTRAINT height stretches the scroll area between the parent top and the button
        // top instead of sizing it to its content.
        constrainHeight(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
        
        connect(startButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    }

    // Logo, illustration and title stacked from the top of the container
    private fun ConstraintSet.applyTitleLayout(
            
        logoImage: CachedImageView,
        illustrationImage: CachedImageView,
        fragment: OnboardingStartFragment,
        titleText: StyledTextView
    )
    {
        connect(logoImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        centerHorizontally(logoImage.id, ConstraintSet.PARENT_ID)
        
        connect(
            illustrationImage.id, ConstraintSet.TOP,
            logoImage.id, ConstraintSet.BOTTOM,
            AppTypography.columnSpacing
        )
        centerHorizontally(illustrationImage.id, ConstraintSet.PARENT_ID)
        
        // On tablets the title gets a fixed scaled width of 500 and is centered; on phones it
        // spans the parent minus columnSpacing on each side.
        if (fragment.tablet)
        {
            constrainWidth(titleText.id,
                AppTypography.scaled(500))
            
            centerHorizontally(titleText.id, ConstraintSet.PARENT_ID)
        }
        else
        {
            connect(
                titleText.id, ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START,
                AppTypography.columnSpacing)
            
            connect(
                titleText.id, ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END,
                AppTypography.columnSpacing)
            
            constrainWidth(titleText.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        
        connect(
            titleText.id, ConstraintSet.TOP,
            illustrationImage.id, ConstraintSet.BOTTOM,
            AppTypography.scaled(20))
        
        // The bottom link plus a vertical bias of 0 keeps the title just under the illustration
        // instead of centering it between its anchors; this link also gives the wrap-content
        // container its height, with a scaled 20 margin below the title.
        connect(
            titleText.id, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            AppTypography.scaled(20))
        
        setVerticalBias(titleText.id, 0f)
    }
}
