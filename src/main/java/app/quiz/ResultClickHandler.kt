/*
 * Click listener that passes its stored layout, item, shared flag holder and text to a
 * ResultBaseViewItem play method.
 */
package app.quiz

import android.view.View
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.ResultBaseViewItem
import kotlin.jvm.internal.Ref.BooleanRef

class ResultClickHandler(
    private val layout: LineContainerLayout,
    private val item: ResultBaseViewItem,
    private val ref: BooleanRef,
    private val text: String,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Only 0 plays at normal speed; any other value, such as 1, plays at half speed.
        when (actionType) {
            0 -> ResultBaseViewItem.playAtNormalSpeed(layout, item, ref, text, view)
            else -> ResultBaseViewItem.playAtHalfSpeed(layout, item, ref, text, view)
        }
    }
}
