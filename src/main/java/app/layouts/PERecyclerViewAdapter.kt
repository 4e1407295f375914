/*
 * Turns a list of PERecyclerViewDataItem into RecyclerView rows. Each holder owns one
 * LineContainerLayout row. On every bind, the old content view is told it was removed and the row
 * is cleared. New content is then built by reflection from the item's class name, taking the
 * item's data, its tap callback, the row and the shared itemCallback. Content views that are
 * BaseRecyclerViewItem are also told when their row leaves the window.
 */
package app.layouts

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem

class PERecyclerViewAdapter constructor(
    val items : ArrayList<PERecyclerViewDataItem>,
    val itemCallback : ItemRecyclerView?,
    val fillWidth : Boolean
) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, i: Int) {
        val rowView = holder.rowView
        val tag = holder.contentView
        if (tag is BaseRecyclerViewItem)
            tag.itemRemovedFromRecyclerView()
        rowView.removeAllViews()
        val item = items[i]
        // Row content view is created reflectively from the item's class name
        val constructor = Class.forName(item.className).getConstructor(
            Any::class.java,
            Any::class.java,
            LineContainerLayout::class.java,
            ItemRecyclerView::class.java)
        // The named class needs a public constructor taking (Any, Any, LineContainerLayout,
        // ItemRecyclerView) and must be a View, or the lookup or the cast below throws.
        val contentView = constructor.newInstance(item.data, item.tapCallback, rowView, itemCallback)
        rowView.addView(contentView as View)
        holder.contentView = contentView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        var rowView = LineContainerLayout()
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; they are set only when
        // fillWidth is false.
        if (!fillWidth)
            rowView.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
        return  ItemViewHolder(rowView)
    }

    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        val tag = holder.contentView
        if (tag is BaseRecyclerViewItem)
            tag.itemDetached()
    }

}
