/*
 * Builds a centred confirmation popup from Data, with a white rounded card, a grey close icon, a
 * fixed image, a title, a subtitle, a green OK label and a cancel text. All views are added to the
 * container first, and then a ConstraintSet cloned from it stacks them vertically and applies the
 * result. The OK button runs okCallback, if one is set, before closing. The close icon and the
 * cancel text only close the popup. Because okCallback is read at tap time, it can be assigned
 * before or after createContent.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor

class AlertPopup(data: Data) : BasePopup(BasePopup.PopupType.CENTER, data) {
    /**
     * Renames the generated property setter on the JVM so that it does not clash with the explicit
     * setOkCallback below, which has the same signature.
     */
    @set:JvmName("assignOkCallback")
    var okCallback: (() -> Unit)? = null
    /**
     * An explicit setter callable by name; it only assigns the property.
     */
    fun setOkCallback(value: (() -> Unit)?) { okCallback = value }

    /**
     * Passed to BasePopup as its data and cast back in createContent; okText is the label of the
     * green button.
     */
    data class Data(val title: String, val subtitle: String, val okText: String)

    override fun createContent(container: LineContainerLayout) {
        /**
         * The base content setup runs before any views are added here.
         */
        super.createContent(container)
        /**
         * Fails early with ClassCastException if data is not Data; the later reads repeat the cast
         * explicitly.
         */
        data as Data
        setCornerRadiusAndColor(container, AppTypography.scaled(20), Color.WHITE)
        //close btn
        val closeBtn = CachedImageView(R.drawable.ic_close_pe)
        closeBtn.setColorFilter(Color.parseColor("#B3B3B3"))
        closeBtn.setOnClickListener { closePopup() }
        container.addView(closeBtn)
        //image
        var image = ConstraintHelper.createImageView(R.drawable.img_wordsman_start, true, null, 4, container)

        //title
        val title = StyledTextView((data as Data).title, FontWeight.MEDIUM)
        title.setTextSize(20f)
        title.setTextColor(Color.parseColor("#111111"))
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        container.addView(title)

        //subtitle
        val subtitle = StyledTextView((data as Data).subtitle)
        subtitle.setTextSize(16f)
        subtitle.setTextColor(Color.parseColor("#878787"))
        subtitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        container.addView(subtitle)

        //ok button
        val okBtn = LabelBox(height = AppTypography.scaled(48))
        okBtn.setTextStyle((data as Data).okText, FontWeight.REGULAR, 20f)
        okBtn.setTextColor(Color.WHITE)
        okBtn.setColor(Color.parseColor("#3CBB5F"))
        /**
         * okCallback is read when the tap happens, so a null value just closes the popup.
         */
        okBtn.setOnClickListener {
            okCallback?.invoke()
            // The callback runs before closePopup, so it sees the popup still open.
            closePopup()
        }
        container.addView(okBtn)

        //cancel button
        val cancelBtn = StyledTextView(Strings.getString("cancel"))
        cancelBtn.setTextSize(16f)
        cancelBtn.setTextColor(Color.parseColor("#3E59B9"))
        cancelBtn.setOnClickListener { closePopup() }
        container.addView(cancelBtn)

        //constraints
        val constraints = ConstraintSet()
        /**
         * Copies the constraints of the views already in the container, so every view must be
         * added before this point or its id is missing from the set.
         */
        constraints.clone(container)
        //close btn
        constraints.connect(closeBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
        constraints.connect(closeBtn.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getColumnSpacing())
        val closeBtnBarrier = ConstraintHelper.constrainWidth(closeBtn, 24, closeBtn.id, constraints)
        constraints.constrainHeight(closeBtnBarrier, AppTypography.scaled(24))
        //image
        constraints.centerHorizontally(image.id, 0)
        constraints.connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(30))

        //title
        constraints.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(24))
        constraints.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(24))
        constraints.connect(title.id, ConstraintSet.TOP, image.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))

        //subtitle
        constraints.connect(ConstraintHelper.constrainAndGetNextId(title, constraints, ConstraintSet.CHAIN_SPREAD, subtitle), ConstraintSet.START, title.id, ConstraintSet.START)
        constraints.connect(subtitle.id, ConstraintSet.END, title.id, ConstraintSet.END)
        constraints.connect(subtitle.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, AppTypography.scaled(10))
        /**
         * Width 0 means MATCH_CONSTRAINT, so the subtitle stretches between the title's edges and
         * wraps inside them.
         */
        constraints.constrainWidth(subtitle.id, 0)
        //ok btn
        constraints.connect(okBtn.id, ConstraintSet.START, title.id, ConstraintSet.START)
        constraints.connect(okBtn.id, ConstraintSet.END, title.id, ConstraintSet.END)
        constraints.connect(okBtn.id, ConstraintSet.TOP, subtitle.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
        /**
         * Same as the subtitle: the OK button fills the title's column instead of wrapping its
         * label.
         */
        constraints.constrainWidth(okBtn.id, 0)
        //cancel btn
        constraints.centerHorizontally(cancelBtn.id, 0)
        constraints.connect(cancelBtn.id, ConstraintSet.TOP, okBtn.id, ConstraintSet.BOTTOM, AppTypography.scaled(10))
        /**
         * Linking the last view to the parent bottom closes the vertical chain, so the height
         * comes from content plus gaps of 30, 20, 10, 20, 10 and 20 scaled units.
         */
        constraints.connect(cancelBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))

        //apply constraint
        constraints.applyTo(container)
    }

    override val popupWidth: Int get() {
        // The width is fixed at 320 scaled units whatever the text length, and the height follows
        // the content.
        return AppTypography.scaled(320)
    }
}
