/*
 * A round-cornered, two-state button with a centered CachedImageView whose tint follows the
 * button's state. Construction reads the overridable color, image and scale getters once, draws
 * the inactive look, attaches a touch handler and adds elevation unless the instance is a
 * NonTrackableButton. Callers and subclasses then switch looks with showActive and showInactive,
 * and react to clicks through performAction, which records an event before running
 * onClickCallback.
 */
package app.buttons

import player.PlayerHolder
import android.content.Context
import android.graphics.Color
import app.billing.AppContext
import app.callbacks2.AppTypography
import app.callbacks2.addElevation
import app.callbacks2.getParentScreenName
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.TouchActionHandler
import constraints.applyConstraints

open class ColoredImageButton @JvmOverloads constructor(val side: Int = AppTypography.scaled(48), imageResId: Int? = null, imageScale: Float? = null, context: Context = AppContext.activity!!) : LineContainerLayout(side, context, side) {

    // The form with a default mask: bit 1 leaves side, bit 2 imageResId, bit 4 imageScale and bit 8 context at default
    constructor(side: Int, imageResId: Int?, imageScale: Float?, context: Context?, mask: Int) : this(
        if (mask and 1 != 0) AppTypography.scaled(48) else side,
        if (mask and 2 != 0) null else imageResId,
        if (mask and 4 != 0) null else imageScale,
        if (mask and 8 != 0 || context == null) AppContext.activity!! else context
    )

    lateinit var imageView: CachedImageView

    var onClickCallback: (() -> Unit)? = null

    private val customImageResId: Int? = imageResId

    private val customImageScale: Float? = imageScale

    /**
     * Falls back to -1 when no image was given. Subclasses override this getter, and because init
     * reads it, an override must not depend on the subclass's own fields.
     */
    open val imageResId: Int
        get() = customImageResId ?: -1

    open val imageScale: Float
        get() = customImageScale ?: 0.75f.toFloat()

    open val activeColor: Int
        get() = Color.parseColor("#7099F6")

    open val activeImageColor: Int
        get() = Color.WHITE

    open val unactiveColor: Int
        get() = Color.WHITE

    open val unactiveImageColor: Int
        get() = Color.parseColor("#3E59B9")

    open val isComplete: Boolean
        get() = false

    open val isTrackable: Boolean
        get() = this !is NonTrackableButton

    /**
     * The four colors are read once during construction, so each override's value at that moment
     * is the one every later showActive and showInactive call uses.
     */
    private val activeColorValue = activeColor

    private val unactiveColorValue = unactiveColor

    private val activeImageColorValue = activeImageColor

    private val unactiveImageColorValue = unactiveImageColor

    /**
     * The radius is half the side: a side of 48 gives a radius of 24.
     */
    private val cornerRadius = side / 2.0f

    init
    {
        imageView = CachedImageView(this.imageResId, context = context)
        addView(imageView)
        applyConstraints {

            centerHorizontally(imageView.id, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID)
            centerVertically(imageView.id, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID)
            // The image is a square at imageScale of the side, so a side of 100 with the default
            // 0.75 gives a 75 by 75 image.
            constrainWidth(imageView.id, (side * this@ColoredImageButton.imageScale).toInt())
            constrainHeight(imageView.id, (side * this@ColoredImageButton.imageScale).toInt())

        }

        showInactive()

        setOnTouchListener(TouchActionHandler(this, 2))

        if (isTrackable) addElevation()
    }

    open fun performAction() {

        val name = getParentScreenName()

        PlayerHolder.trackEvent((null), name)

        onClickCallback?.invoke()
    }

    open fun showActive() {

        setCornerRadiusAndColor(cornerRadius, activeColorValue)

        imageView.setColorFilter(activeImageColorValue)
    }

    open fun showInactive() {

        // A completed button keeps whatever look it already has, so later refreshes cannot drop it
        // back to the inactive colors.
        if (isComplete) return

        setCornerRadiusAndColor(cornerRadius, unactiveColorValue)

        imageView.setColorFilter(unactiveImageColorValue)
    }

}
