/*
 * Profile row whose initUI only runs the base class setup and adds no views of its own.
 */
package app.layouts.PERecyclerViewItems.profile

import androidx.annotation.Keep
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout

@Keep
class MonthStudyHistoryViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    override fun initUI() {
        super.initUI()
        data
    }

}
