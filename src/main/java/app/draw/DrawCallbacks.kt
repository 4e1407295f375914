package app.draw

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import theme.AppColors

/** Draw bodies of the step chips; [kind] 23 is the selected step's marker: a vertical bar as wide as the canvas. */
class DrawCallbacks(val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            drawLine(AppColors.positive, Offset(size.width / 2, 0f), Offset(size.width / 2, size.height), strokeWidth = size.width)
        }
    }
}
