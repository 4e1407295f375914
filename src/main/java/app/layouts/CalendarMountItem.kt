/*
 * Fills a recycler item with a nested seven-column grid of day cells, wrapping each entry of the
 * CalendarDays data as a CalendarDayItem created by class name.
 */
package app.layouts

import android.view.ViewGroup
import androidx.annotation.Keep

@Keep
internal class CalendarMountItem(
    data: Any,
    tapCallback: Any,
    parent: SessionState,
    itemRecycler: ItemRecyclerView?
) : app.layouts.PERecyclerViewItems.BaseRecyclerViewItem(data, tapCallback, parent, itemRecycler) {

    override fun initUI() {
        super.initUI()
        val data = data as CalendarDays
        ItemRecyclerView().apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            setSpanCount(7)
            setHInset(0)
            setVInset(0)
            addItems(data.days.map {
                val day = (it as DayInfo)
                // The item-level tap callback is empty; each day's own tap handling is attached
                // inside CalendarDayItem.
                PERecyclerViewDataItem(CalendarDayItem::class.java.name, day, { })
            })
            this@CalendarMountItem.addView(this)
        }
    }
}
