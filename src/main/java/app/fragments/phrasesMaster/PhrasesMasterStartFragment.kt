/*
 * Shows the start screen of the phrase game: an image, the title, a hint and a green start button
 * stacked in one container. The container is then placed in the fragment layout slightly above
 * centre. createContent builds the container and constrains its children, and initUI calls it and
 * positions the result. Tapping the button replaces this screen with the work fragment.
 */
package app.fragments.phrasesMaster

import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.fragments.BaseFragment
import app.fragments.phrasesMaster.PhrasesMasterBaseWorkFragmentKt.PhrasesMasterWorkFragment
import app.layouts.DrawableImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainTopToTop
import localization.Strings

import com.puzzleenglish.main.R

class PhrasesMasterStartFragment : BaseFragment() {
    override val title: String = Strings.localized("puzzle_battle_title")

    override val tabBarVisible: Boolean
        get() = false

    private fun createContent(): LineContainerLayout {
        // The container is added to the fragment layout before any constraints are set on it. On
        // tablets it gets a fixed scaled width of 400 and is pinned to the top. On phones a width
        // of 0 lets the 24-unit start and end margins decide its width.
        val content = LineContainerLayout().apply {
            layout.addView(this)
            if (tablet) {
                constrainSize(
                    layout, this,
                    AppTypography.scaled(400), ConstraintSet.WRAP_CONTENT
                )
                constrainTopToTop(layout, this)
            } else {
                constrainSize(layout, this, 0, ConstraintSet.WRAP_CONTENT)
                constrainStartAndEnd(
                    layout, this, AppTypography.scaled(24), AppTypography.scaled(24)
                )
            }
        }

        // Each child is added to the container here and positioned later by a single
        // ConstraintSet.
        val imageView = DrawableImageView(R.drawable.img_ap_start, true).apply {
            content.addView(this)
        }


        // The header text reuses the fragment title.
        val header = StyledTextView(title, FontWeight.MEDIUM).apply {
            textSize = 24f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.parseColor("#111111"))
            content.addView(this)
        }


        val hint = StyledTextView(Strings.localized("pm_start_screen_hint")).apply {
            textSize = 16f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.parseColor("#111111"))
            content.addView(this)
        }


        val startButton = LabelBox(height = AppTypography.scaled(48)).apply {
            setColor(Color.parseColor("#3CBB5F"))
            setTextStyle(Strings.localized("start_game"), FontWeight.REGULAR, 20f)
            setTextColor(Color.WHITE)
            setOnClickListener {
                // The tap replaces this fragment with a new work fragment. It passes the same true
                // and 1 arguments that play again uses to bring back the start screen.
                Strings.replaceFragment(
                    requireActivity().supportFragmentManager,
                    PhrasesMasterWorkFragment(), true, 1
                )
            }
            content.addView(this)
        }

        // Cloning the container first keeps the children's current settings before the vertical
        // stack is added. The image sits at the top, the header 24 below it and the hint 20 below
        // that. The button sits 30 below the hint and is tied to the bottom, so the container's
        // wrapped height follows the whole stack.
        ConstraintSet().apply {
            clone(content)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            centerHorizontally(imageView.id, ConstraintSet.PARENT_ID)

            connect(header.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(header.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(header.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, AppTypography.scaled(24))
            // MATCH_CONSTRAINT stretches the text between the start and end edges, so centred
            // alignment works across the full width.
            constrainWidth(header.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(hint.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(hint.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(hint.id, ConstraintSet.TOP, header.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            constrainWidth(hint.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(startButton.id, ConstraintSet.TOP, hint.id, ConstraintSet.BOTTOM, AppTypography.scaled(30))
            connect(startButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            centerHorizontally(startButton.id, ConstraintSet.PARENT_ID)
            // The button keeps a fixed scaled width of 230 while staying centred.
            constrainWidth(startButton.id, AppTypography.scaled(230))

            applyTo(content)
        }

        return content
    }

    override fun initUI() {
        val content = createContent()
        layout?.let {
            ConstraintSet().apply {
                clone(it)
                // Bias 0.4 puts 40 percent of the free vertical space above the container: with
                // 1000 spare pixels, 400 go above and 600 below. This sets both top and bottom
                // links, replacing the top link set earlier on tablets.
                centerVertically(content.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0, 0.4f)
                applyTo(it)
            }
        }
    }
}
