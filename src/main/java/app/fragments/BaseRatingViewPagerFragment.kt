/*
 * Base pager fragment for rating screens, with a flat action bar, a fixed title, a light
 * background and, by default, a bottom panel holding a play-again button and a game-details label.
 * initUI builds the panel through createBottomPanel and re-anchors the pager's bottom edge to the
 * panel's top. A subclass that returns null from createBottomPanel keeps the pager's existing
 * bottom constraint.
 */
package app.fragments

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import constraints.constrainBottomMargin
import localization.Strings

open class BaseRatingViewPagerFragment : BaseViewPagerFragment() {
    override val actionBarPanelElevation: Float = 0f
    /**
     * The title string is looked up once, when the fragment is constructed, not on each access.
     */
    override val title: String = Strings.get("users_rating")

    open fun createBottomPanel(): LineContainerLayout? {
        val bottomPanel = LabeledButtonView(
            null,
            4,
            Strings.get("danetka_play_again"),
            Strings.get("game_details")
        )

        bottomPanel.setButtonTapCallback { playAgainTap() }
        bottomPanel.setLabelTapCallback { gameDetailsTap() }

        layout.addView(bottomPanel)
        // The panel is pinned to the layout's bottom with zero margin before initUI clones the
        // constraints.
        layout.constrainBottomMargin(bottomPanel, 0)


        return bottomPanel
    }

    open fun playAgainTap() {
        val supportFragmentManager : FragmentManager = requireActivity().supportFragmentManager
        Strings.popBackStack(supportFragmentManager, true, 1)
    }
    open fun gameDetailsTap() {

    }

    override fun initUI() {
        super.initUI()

        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))

        val bottomPanel = createBottomPanel()
        if (bottomPanel != null) {
            // Attach the pager's bottom edge to the top of the bottom panel
            val constrSet = ConstraintSet()
            // Cloning happens after createBottomPanel has added and constrained the panel, so the
            // set applied below keeps the panel's own bottom constraint along with the pager
            // change.
            constrSet.clone(layout)
            constrSet.clear(viewPager.id, ConstraintSet.BOTTOM)
            constrSet.connect(viewPager.id, ConstraintSet.BOTTOM, bottomPanel.id, ConstraintSet.TOP)
            constrSet.applyTo(layout)
        }
    }
}
