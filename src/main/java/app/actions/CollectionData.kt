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

    /** Set by the search's form: whether the row links to more, and whether its items are word-like (monospaced) results. */
    var toMore: Boolean = false
    var monospaced: Boolean = false

    /** The search screen's form: a section's cells with the section's total result count. */
    constructor(title: String, items: List<PERecyclerViewDataItem>, toMore: Boolean, monospaced: Boolean, totalCount: Int) :
        this(title, items.toMutableList(), count = totalCount) {
        this.toMore = toMore
        this.monospaced = monospaced
    }
}
