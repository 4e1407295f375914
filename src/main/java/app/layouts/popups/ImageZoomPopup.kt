/*
 * Shows an image full screen with rounded corners and a close icon in its top-right corner. The
 * popup data may be a drawable resource id or an ImageInfo loaded through the cache; anything else
 * gives an empty image view. The image is first laid out as wrap-content inside margins. A posted
 * call to updateImageLayout then swaps in sizing that keeps the measured width-to-height ratio,
 * animated by a delayed transition. Tapping anywhere in the container, or on the close icon,
 * closes the popup.
 */
package app.layouts.popups

import android.graphics.Color
import android.transition.TransitionManager
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import com.puzzleenglish.main.R
import app.billing.AppConstants.IS_TABLET
import app.billing.AppActions.activity
import app.ui.util.AbstractDecoder.Companion.getDisplayMetricsCompat
import app.board.ImageInfo
import app.callbacks2.columnSpacing as COLUMN_SPACING
import app.callbacks2.isLandscape
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor

class ImageZoomPopup(imageInfo: Any) : BasePopup(BasePopup.PopupType.SCREEN, imageInfo) {
    companion object {

        /**
         * Reads the measured view size, so it must run after layout, which the post in
         * createContent provides. A view measured at zero size yields the ratio string 0:0.
         */
        private fun updateImageLayout(imageView: CachedImageView, container: LineContainerLayout?) {
            // Taller than wide counts as vertical, for example 300 wide by 500 high.
            val isVertical = imageView.height > imageView.width
            if (container == null) return
            ConstraintSet().apply {
                clone(container)
                // Started before applyTo, so the size change animates instead of jumping.
                TransitionManager.beginDelayedTransition(container)
                if (IS_TABLET) {
                    // A tall image on a landscape tablet gets a fixed height of screen height
                    // minus 300 scaled units, and its width (0, match constraint) comes from the
                    // ratio. For example, a screen 1600 high with 300.scaled equal to 300 gives a
                    // height of 1300, and a 600:1000 image becomes 780 wide.
                    if (isVertical && isLandscape) {
                        constrainWidth(imageView.id, 0)
                        constrainHeight(
                            imageView.id,
                            getDisplayMetricsCompat(activity!!).heightPixels - 300.scaled
                        )
                        setDimensionRatio(imageView.id, "${imageView.width}:${imageView.height}")
                    } else {
                        // Otherwise tablets fix the width at 540 scaled units and derive the
                        // height from the ratio, so an 800 by 600 image becomes 540 by 405.
                        constrainHeight(imageView.id, 0)
                        constrainWidth(imageView.id, 540.scaled)
                        setDimensionRatio(
                            imageView.id,
                            "${imageView.width}:${imageView.height}"
                        )
                    }
                } else {
                    // On phones both sides are 0 (match constraint), so the image fills the space
                    // inside the margins as far as its ratio allows.
                    constrainWidth(imageView.id, 0)
                    constrainHeight(imageView.id, 0)
                    setDimensionRatio(imageView.id, "${imageView.width}:${imageView.height}")
                }
                applyTo(container)
            }
        }
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        container.setBackgroundColor(Color.TRANSPARENT)

        // Both close paths clear the close callback before calling closePopup.
        container.setOnClickListener {
            setCloseCallback(null)
            closePopup()
        }

        // Int data is used as a drawable resource id, and ImageInfo data passes its url, id and
        // cacheType to loadCachedData.
        val imageView: CachedImageView = if (data is Int)
            CachedImageView((data as Int))
        else if (data is ImageInfo)
            CachedImageView().apply { loadCachedData((data as ImageInfo).url, (data as ImageInfo).id, (data as ImageInfo).cacheType) }
        else
            CachedImageView()

        // With clipToOutline, drawing is clipped to the view's outline, so the bitmap follows the
        // rounded corners set on the next line.
        imageView.clipToOutline = true
        imageView.setCornerRadiusAndColor(20.scaled, Color.WHITE)
        container.addView(imageView)

        val closeButton = CachedImageView(R.drawable.ic_close_pe)
        closeButton.setColorFilter(Color.parseColor("#B3B3B3"))
        closeButton.setOnClickListener {
            setCloseCallback(null)
            closePopup()
        }
        container.addView(closeButton)

        ConstraintSet().apply {
            clone(container)
            connect(imageView.id, START, PARENT_ID, START, COLUMN_SPACING)
            connect(imageView.id, END, PARENT_ID, END, COLUMN_SPACING)
            connect(imageView.id, TOP, PARENT_ID, TOP, COLUMN_SPACING)
            connect(imageView.id, BOTTOM, PARENT_ID, BOTTOM, COLUMN_SPACING)

            // This wrap-content size lasts only until updateImageLayout replaces it once the image
            // has been measured.
            constrainWidth(imageView.id, WRAP_CONTENT)
            constrainHeight(imageView.id, WRAP_CONTENT)


            // The close icon is anchored to the image, not to the screen, so it moves with the
            // image when the image is resized.
            connect(closeButton.id, END, imageView.id, END, COLUMN_SPACING)
            connect(closeButton.id, TOP, imageView.id, TOP, COLUMN_SPACING)
            constrainWidth(closeButton.id, 24.scaled)
            constrainHeight(closeButton.id, 24.scaled)

            applyTo(container)
        }

        // Resize the image to its own aspect ratio once it has been measured
        container.post { updateImageLayout(imageView, container) }
    }
}
