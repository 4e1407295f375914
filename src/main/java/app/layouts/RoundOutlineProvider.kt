package app.layouts

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.callbacks2.AppTypography

/**
 * Rounded outline of a preview image, by [kind]: 1 rounds only the top corners (the rectangle
 * runs one radius past the bottom), any other kind rounds all four corners.
 */
class RoundOutlineProvider(private val kind: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val radius = AppTypography.getCornerRadius()
        if (kind == 1) {
            outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
        } else {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
