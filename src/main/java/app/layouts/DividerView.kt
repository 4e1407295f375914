/*
 * Builds full-width horizontal dividers for the current activity, filled with a solid color and
 * one scaled unit high by default, or a given number of scaled units through the secondary
 * constructor. A static helper can later swap the solid fill for a dashed outline.
 */
package app.layouts

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import android.view.ViewGroup
import app.billing.AppActions
import app.callbacks2.AppTypography

/**
 * Divider view
 */
class DividerView(inputColor: Int = Color.parseColor("#DEDEDE")) : View(AppActions.activity!!) {
    init {
        // Each divider gets a freshly generated id, so several can sit in one parent without
        // clashing ids.
        this.id = generateViewId()
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppTypography.scaled(1))
        this.setBackgroundColor(inputColor)
    }

    /** A divider [thickness] scaled units high (the plan's progress lines use 2). */
    constructor(inputColor: Int, thickness: Int) : this(inputColor) {
        // This runs after the primary init, so these params replace the one-unit height set there;
        // the color passed in is kept.
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppTypography.scaled(thickness))
    }

    companion object {
        /**
         * Replaces the background of the divider with a dashed stroke
         */
        @JvmStatic
        fun applyDashedBackground(dividerView: DividerView) {
            val backgroundColor = Color.parseColor("#DEDEDE")
            val rectShape = RectShape()
            val shapeDrawable = ShapeDrawable(rectShape)
            shapeDrawable.paint.color = backgroundColor
            // STROKE draws only the rectangle's outline, so the 3-on, 3-off scaled dash pattern
            // runs along the edges instead of filling the view.
            shapeDrawable.paint.style = Paint.Style.STROKE
            // Setting the DashPathEffect to create the dashed effect
            shapeDrawable.paint.pathEffect = DashPathEffect(
                floatArrayOf(AppTypography.scaled(3).toFloat(), AppTypography.scaled(3).toFloat()),
                0f
            )

            dividerView.background = shapeDrawable
        }
    }
}
