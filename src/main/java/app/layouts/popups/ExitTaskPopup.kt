/*
 * Asks the user to confirm leaving a task, showing an icon, a title, an optional subtitle and two
 * stacked buttons. On tablets it opens as a centered card with all corners rounded and fixed-width
 * buttons. On phones it comes up from the bottom with only the top corners rounded, and its
 * buttons span the width less 24 scaled units per side. The back button calls cancelCallback and
 * the exit button calls exitCallback, each before closing the popup. All views are added first and
 * then positioned in one ConstraintSet, so each view must already be a child of the container when
 * clone runs.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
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
import com.puzzleenglish.main.R
import app.billing.AppConstants.IS_TABLET
import app.callbacks2.columnSpacing as COLUMN_SPACING
import app.callbacks2.FontWeight
import app.callbacks2.textScale as TEXT_SCALE
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii

class ExitTaskPopup constructor(
    data: Data,
    private val exitCallback: () -> Unit,
    private val cancelCallback: () -> Unit
) : BasePopup(if (IS_TABLET) BasePopup.PopupType.CENTER else BasePopup.PopupType.BOTTOM, data) {
    /**
     * Texts for the popup; an empty subtitle drops that row entirely.
     */
    data class Data(
        val title: String,
        val subtitle: String,
        val backString: String,
        val exitString: String
    )

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        if (IS_TABLET)
            container.setCornerRadiusAndColor(TEXT_SCALE * 2, Color.WHITE)
        else
            container.setTopCornerRadii(TEXT_SCALE * 2, Color.WHITE)

        /**
         * Fails with ClassCastException unless the popup was created with a Data.
         */
        val popupData = data as Data
        val icon = CachedImageView(
            imgResource = R.drawable.img_no_connection,
        ).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        container.addView(icon)

        val title = StyledTextView(popupData.title, FontWeight.MEDIUM).apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            textSize = 20.0F
            setTextColor(Color.parseColor("#111111"))
        }
        container.addView(title)

        /**
         * subtitle stays null when there is no text, and the constraints below use that null to
         * attach the back button to the title instead.
         */
        val subtitle = if (popupData.subtitle.isNotEmpty()) {
            StyledTextView(popupData.subtitle).apply {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                textSize = 16.0F
                setTextColor(Color.parseColor("#111111"))
                // Added inside apply so the view joins the container only when a subtitle exists.
                container.addView(this)
            }
        } else {
            null
        }

        val backButton = LabelBox().apply {
            setTextStyle(popupData.backString, FontWeight.REGULAR, 18.0F)
            setTextColor(Color.WHITE)
            setColor(Color.parseColor("#3CBB5F"))
            setOnClickListener {
                cancelCallback()
                closePopup()
            }
        }
        container.addView(backButton)

        val exitButton = LabelBox().apply {
            setTextStyle(popupData.exitString, FontWeight.REGULAR, 18.0F)
            setTextColor(Color.parseColor("#3CBB5F"))
            setColor(Color.parseColor("#F1F6F3"))
            setOnClickListener {
                exitCallback()
                closePopup()
            }
        }
        container.addView(exitButton)

        /**
         * Vertical gaps depend on the form factor. On a phone the icon is 68 from the top, the
         * title 44 below the icon and the exit button 20 from the bottom. On a tablet these are
         * 60, 36 and 60.
         */
        val topIconIndent = if (IS_TABLET) 60.scaled else 68.scaled
        val topTitleIndent = if (IS_TABLET) 36.scaled else 44.scaled
        val topButtonsIndent = if (IS_TABLET) 60.scaled else 20.scaled

        /**
         * clone copies the constraints of the views already in the container, so the rules below
         * are set against their ids.
         */
        ConstraintSet().apply {
            clone(container)
            connect(icon.id, TOP, PARENT_ID, TOP, topIconIndent)
            centerHorizontally(icon.id, PARENT_ID)
            constrainWidth(icon.id, 130.scaled)
            constrainHeight(icon.id, 110.scaled)

            connect(title.id, START, PARENT_ID, START, COLUMN_SPACING)
            connect(title.id, END, PARENT_ID, END, COLUMN_SPACING)
            // The title sits under the icon and takes its width from the COLUMN_SPACING margins on
            // both sides.
            connect(title.id, TOP, icon.id, BOTTOM, topTitleIndent)
            constrainWidth(title.id, MATCH_CONSTRAINT)
            constrainHeight(title.id, WRAP_CONTENT)

            subtitle?.let {
                // The subtitle reuses the title's horizontal bounds and sits 10 scaled units below
                // it.
                connect(it.id, START, title.id, START)
                connect(it.id, END, title.id, END)
                connect(it.id, TOP, title.id, BOTTOM, 10.scaled)
                constrainWidth(it.id, MATCH_CONSTRAINT)
                constrainHeight(it.id, WRAP_CONTENT)
            }

            // The back button follows the lowest text row present, 36 scaled units below it.
            if (subtitle != null)
                connect(backButton.id, TOP, subtitle.id, BOTTOM, 36.scaled)
            else
                connect(backButton.id, TOP, title.id, BOTTOM, 36.scaled)
            constrainHeight(backButton.id, 48.scaled)

            connect(exitButton.id, TOP, backButton.id, BOTTOM, COLUMN_SPACING)
            // This bottom link anchors the stack to the container's bottom edge, with
            // topButtonsIndent as the margin.
            connect(exitButton.id, BOTTOM, PARENT_ID, BOTTOM, topButtonsIndent)
            constrainHeight(exitButton.id, 48.scaled)

            if (IS_TABLET) {
                // Tablet buttons are centered and 253 scaled units wide.
                centerHorizontally(backButton.id, PARENT_ID)
                constrainWidth(backButton.id, 253.scaled)

                centerHorizontally(exitButton.id, PARENT_ID)
                constrainWidth(exitButton.id, 253.scaled)
            } else {
                connect(backButton.id, START, PARENT_ID, START, 24.scaled)
                connect(backButton.id, END, PARENT_ID, END, 24.scaled)
                constrainWidth(backButton.id, MATCH_CONSTRAINT)

                connect(exitButton.id, START, PARENT_ID, START, 24.scaled)
                connect(exitButton.id, END, PARENT_ID, END, 24.scaled)
                constrainWidth(exitButton.id, MATCH_CONSTRAINT)
            }

            applyTo(container)
        }
    }

    /**
     * Overrides the base popup's width with 540 scaled units.
     */
    override val popupWidth get() = 540.scaled
}
