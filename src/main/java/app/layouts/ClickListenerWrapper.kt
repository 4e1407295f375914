/*
 * Wraps a click listener so that each click first sends a label and the host screen name to
 * PlayerHolder.logClick, then passes the click on to the wrapped listener, if there is one.
 */
package app.layouts

import android.view.View
import android.widget.TextView
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import player.PlayerHolder
import app.callbacks2.hostScreenName
import androidx.core.view.children

class ClickListenerWrapper(private val viewContainer: View,
                           private val listener: View.OnClickListener?,
                           private val flag: Int = 0) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (flag) {
            // Flag 0 expects a LineContainerLayout. The label is the text of its first TextView
            // child, or null when it has none, and v!! throws on a null view.
            0 -> {
                val container = viewContainer as LineContainerLayout
                // Logs the first text child as the click label, except for recycler items
                if (v!! !is BaseRecyclerViewItem)
                container.children
                    .firstOrNull { it is TextView }
                    ?.let { it as? TextView }
                    .let {
                        PlayerHolder.logClick(
                            it?.text?.toString(),
                            (viewContainer).hostScreenName()
                        )
                    }

                listener?.onClick(v)
            }
            else -> {
                val container = (viewContainer as StyledTextView)
                PlayerHolder.logClick(
                    container.text?.toString(),
                    (viewContainer).hostScreenName()
                )

                listener?.onClick(v)
            }
        }

    }
}
