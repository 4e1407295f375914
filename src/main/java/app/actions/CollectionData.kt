package app.actions

import app.callbacks2.getColumnSpacing
import app.layouts.PERecyclerViewDataItem

/**
 * Data of a catalog collection row: its title and the items of its nested list. With excludeLast
 * the last item is left out of the counter, and a non-null count replaces the counted number.
 * The margins and the side inset default to the column spacing.
 */
class CollectionData(
    val title: String,
    val items: MutableList<PERecyclerViewDataItem>,
    val excludeLast: Boolean = false,
    val isSelected: Boolean = false,
    val count: Number? = null,
    val isHorizontal: Boolean = true,
    val startMargin: Int = getColumnSpacing(),
    val endMargin: Int = getColumnSpacing(),
    val sideInset: Int = getColumnSpacing(),
    val scrollPadding: Int = getColumnSpacing()
) {
    // Saved when the row leaves the list, so the nested list can scroll back to it
    var scrollOffset: Int = 0
}
