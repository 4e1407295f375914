/*
 * Builds a start screen for audio puzzles. createContent puts a LineContainerLayout inside the
 * fragment's layout, fills it with an image, a title, a hint and a start button, and lays them out
 * with one ConstraintSet. initUI then places that container vertically in the parent. Pressing the
 * button opens AudiopuzzlesWorkFragment through the activity's fragment manager.
 */
package app.fragments.ap

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.FontWeight
import app.callbacks2.scaled
import com.puzzleenglish.main.R
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainTopToTop
import constraints.ConstraintHelper
import localization.localizedString
import utils.openFragment

class AudiopuzzlesStartFragment : BaseFragment() {

    /**
     * Resolved once when the fragment is constructed, and reused as the heading text in
     * createContent.
     */
    override val title: String = localizedString("audiopuzzles")

    override val tabBarVisible = false

    private fun createContent(): LineContainerLayout {
        val container = LineContainerLayout()
        layout.addView(container)
        // On tablets the container gets a fixed 400.scaled width and is tied to the top. On phones
        // a width of 0 means match-constraint in ConstraintLayout, so it stretches between the
        // parent edges less 24.scaled on each side.
        if (tablet) {
            layout.constrainSize(container, 400.scaled, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layout.constrainTopToTop(container)
        } else {
            layout.constrainSize(container, 0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layout.constrainStartAndEnd(container, 24.scaled, 24.scaled)
        }

        val imageView: CachedImageView = ConstraintHelper.createImageView(R.drawable.img_ap_start, true, null, 4, container)
        val title = StyledTextView(this.title, FontWeight.MEDIUM)
        ConstraintHelper.styleText(24f, 4, title, "#111111")
        container.addView(title)
        val hint = StyledTextView(localizedString("ap_start_screen_hint"))
        ConstraintHelper.styleText(16f, 4, hint, "#111111")
        container.addView(hint)
        val btn = LabelBox(height = 48.scaled)
        btn.setColor(Color.parseColor("#3CBB5F"))
        btn.setTextStyle(localizedString("start_game"), FontWeight.REGULAR, 20.0f)
        btn.setTextColor(Color.WHITE)
        // Passes the clicked view to onStartClick, which does not use it.
        btn.setOnClickListener(::onStartClick)
        container.addView(btn)

        // Image on top, then title, hint and the start button stacked below it
        val constraints = ConstraintSet()
        // clone only records children present at this point, so all four views must be added to
        // container before this line.
        constraints.clone(container)
        // The helper's return value is used as the view id here, so the image is pinned to the
        // parent top and centred across.
        constraints.centerHorizontally(ConstraintHelper.connectAndGetId(imageView, constraints, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP), ConstraintSet.PARENT_ID)
        constraints.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, constraints, title),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        constraints.connect(title.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, 24.scaled)
        constraints.connect(
            ConstraintHelper.constrainAndGetNextId(title, constraints, 0, hint),
            ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START
        )
        constraints.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, constraints, hint),
            ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, 20.scaled
        )
        // Match-constraint width makes the hint span between the parent edges, so long text wraps
        // inside the container.
        constraints.constrainWidth(hint.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.connect(btn.id, ConstraintSet.TOP, hint.id, ConstraintSet.BOTTOM, 30.scaled)
        // Tying the button to the parent bottom closes the vertical chain, so the container's
        // wrap-content height ends at the button.
        constraints.connect(btn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraints.centerHorizontally(btn.id, ConstraintSet.PARENT_ID)
        constraints.constrainWidth(btn.id, 230.scaled)
        constraints.applyTo(container)
        return container
    }

    private fun onStartClick(view: View) {
        requireActivity().supportFragmentManager.openFragment(AudiopuzzlesWorkFragment(), true, 1)
    }

    override fun initUI() {
        val layout: LineContainerLayout = createContent()
        this.layout?.let { parent ->
            val constraints = ConstraintSet()
            constraints.clone(parent)
            // A bias of 0.4 puts 40% of the free vertical space above the container. For example,
            // in a 1000 px parent holding a 400 px container, the top gap is 240 px and the bottom
            // gap 360 px.
            constraints.centerVertically(layout.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0, 0.4f)
            constraints.applyTo(parent)
        }
    }
}
