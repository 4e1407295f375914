/*
 * Base for list item views. Its init block calls initUI, which subclasses extend and which sets a
 * click listener that invokes tapCallback as a no-argument function.
 */
package app.layouts.PERecyclerViewItems

import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewAdapter

@Keep
 open class BaseRecyclerViewItem(
     val data: Any,
     var tapCallback: Any,
     private val parent: LineContainerLayout?,
     private val recyclerView: ItemRecyclerView?)
    : LineContainerLayout(0, 0, null, 7) {

    /**
     * This runs before any subclass property initializers or init blocks. Overrides of initUI
     * therefore see those fields unassigned.
     */
    init {
        initUI()
    }

    open fun dealloc() { }

    open fun initUI() {
        setOnClickListener { view -> onItemClick(this, view) };
    }

    open fun itemRemovedFromRecyclerView(){
        dealloc();
    }

    open fun orientationChanged() {
    }

    open fun itemDetached() {
    }

    open fun recyclerViewDetachedFromWindow() {
        dealloc()
    }

    fun removeFromRecyclerView() {
        val recyclerView = recyclerView ?: return;
        val parent = parent ?: return;
        val itemPosition = recyclerView.findContainingViewHolder(parent as View)?.layoutPosition ?: -1;
        if (itemPosition == -1) return;
        val adapter = recyclerView.adapter as PERecyclerViewAdapter
        val source = adapter.items
        source.removeAt(itemPosition);
        adapter.notifyItemRemoved(itemPosition);
        // Rebinds every item after the removed one. With 10 items and position 3 removed, 9 - 3 =
        // 6 positions, 3 to 8, are refreshed.
        adapter.notifyItemRangeChanged(itemPosition, source.size - itemPosition);
    }

    companion object {
        @JvmStatic
        fun onItemClick(view: BaseRecyclerViewItem, viewItem: View) {
            @Suppress("UNCHECKED_CAST")
            val fn = view.tapCallback as () -> Unit
            fn()
        }
    }
}
