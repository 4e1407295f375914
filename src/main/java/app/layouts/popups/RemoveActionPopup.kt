/*
 * Builds a confirmation popup with an image, a message, a red delete button and a "no" text
 * button. The popup is centered on tablets and anchored to the bottom on phones. createContent
 * adds every child to the container first, then clones a ConstraintSet, fills it in buildLayout
 * and applies it. The delete tap runs removeActionCallback at most once. The popup then closes
 * itself unless outerCloseable is set. The "no" tap only closes the popup. The message shown is
 * whatever was passed as title, which BasePopup exposes again as data.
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
import app.billing.AppConstants
import constraints.ConstraintHelper
import localization.Strings
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.cornerRadius
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii

/**
 * When outerCloseable is true, a delete tap leaves the popup open, so whoever handles
 * removeActionCallback is left to close it.
 */
class RemoveActionPopup(
    title: String, private val outerCloseable: Boolean
) : BasePopup(
    // Centered on tablets, anchored to the bottom on phones
    if (AppConstants.IS_TABLET) BasePopup.PopupType.CENTER else BasePopup.PopupType.BOTTOM, title
) {
    /**
     * Cleared right after it runs, so repeated delete taps fire it only once per assignment.
     */
    var removeActionCallback: (() -> Unit)? = null

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        // Only the top corners are rounded on phones, because the bottom edge sits against the
        // screen; tablets round all four corners.
        if (AppConstants.IS_TABLET) setCornerRadiusAndColor(container, cornerRadius * 2, Color.WHITE) else {
            setTopCornerRadii(container, cornerRadius * 2, Color.WHITE)
        }
        // The title argument comes back here as data; the cast throws if data is anything other
        // than a String.
        val contentPopup = data as String
        val imgErrorNoInternet = CachedImageView(R.drawable.img_no_connection)
        imgErrorNoInternet.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container.addView(imgErrorNoInternet)
        val popupTitle = StyledTextView(contentPopup, FontWeight.MEDIUM)
        ConstraintHelper.styleText(
            20f, 4, popupTitle, "#111111"
        )
        container.addView(popupTitle)
        val btnDelete = LabelBox()
        btnDelete.setTextStyle(
            Strings.localized("delete"), FontWeight.REGULAR, 20f
        )
        btnDelete.setTextColor(Color.parseColor("#E34034"))
        btnDelete.setColor(Color.parseColor("#FFE3E5"))
        btnDelete.setOnClickListener { v: View -> handleDeleteClick(this, v) }
        container.addView(btnDelete)
        val btnNo = StyledTextView(Strings.localized("no"))
        btnNo.setTextSize(16f)
        btnNo.setTextColor(Color.parseColor("#3E59B9"))
        btnNo.setOnClickListener { v: View -> handleNoClick(this, v) }
        container.addView(btnNo)
        // The clone has to follow every addView call, because the set only holds entries for
        // children that exist when it is cloned.
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        buildLayout(imgErrorNoInternet, popupTitle, btnDelete, btnNo, constraintSet)
        constraintSet.applyTo(container)
    }


    /**
     * Fixed width of 343 units passed through scaled, so it follows the same scaling as the
     * margins below.
     */
    override val popupWidth: Int get() {
        return scaled(343)
    }

    companion object {
        private fun handleDeleteClick(`this$0`: RemoveActionPopup, v: View) {
            // The order matters: invoke first, then null the field, then close. A callback that
            // throws leaves the field set and the popup open.
            if (`this$0`.removeActionCallback != null) `this$0`.removeActionCallback!!.invoke()
            `this$0`.removeActionCallback = null
            if (!`this$0`.outerCloseable) `this$0`.closePopup()
        }

        private fun handleNoClick(`this$0`: RemoveActionPopup, v: View) {
            `this$0`.closePopup()
        }

        private fun buildLayout(
            img: CachedImageView,
            popupTitle: StyledTextView,
            btnDelete: LabelBox,
            btnNo: StyledTextView,
            constraintSet: ConstraintSet
        ) {
            // The image sits scaled(56) below the top (3*16+8) and is centered, with a 140 by 117
            // size set through ConstraintHelper. The title is placed 40 below the image (16*2+8)
            // with columnSpacing on both sides and wraps its height. The delete button is 30 below
            // the title, 60 above the bottom (5*12) and scaled(294) wide.
            constraintSet.connect(img.id, TOP, PARENT_ID, TOP, scaled(3 * 16 + 8))
            constraintSet.centerHorizontally(img.id, 0)
            val barrier = ConstraintHelper.constrainHeightDp(
                117, ConstraintHelper.constrainWidth(img, 140, img.id, constraintSet), constraintSet, popupTitle
            )
            constraintSet.connect(barrier, START, PARENT_ID, START, columnSpacing)
            constraintSet.connect(popupTitle.id, END, PARENT_ID, END, columnSpacing)
            constraintSet.connect(popupTitle.id, TOP, img.id, BOTTOM, scaled(16 * 2 + 8))
            constraintSet.constrainWidth(popupTitle.id, MATCH_CONSTRAINT)
            constraintSet.constrainHeight(popupTitle.id, WRAP_CONTENT)
            constraintSet.connect(btnDelete.id, TOP, popupTitle.id, BOTTOM, scaled(30))
            constraintSet.connect(btnDelete.id, BOTTOM, PARENT_ID, BOTTOM, scaled(5 * 12))
            constraintSet.centerHorizontally(btnDelete.id, 0)
            constraintSet.constrainWidth(btnDelete.id, scaled(294))
            // The "no" button gets a 48 height through the helper, then is pinned columnSpacing
            // below the delete button and centered.
            val barrierDelete = ConstraintHelper.constrainHeightDp(
                48, btnDelete.id, constraintSet, btnNo
            )
            constraintSet.connect(barrierDelete, TOP, btnDelete.id, BOTTOM, columnSpacing)
            constraintSet.centerHorizontally(btnNo.id, 0)
        }
    }
}
