package extensions

import android.graphics.Rect
import android.view.View

/** The view's frame on the screen, so the crossword's cells and its scroll area can be compared. */
fun View.getViewRects(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}
