/*
 * Item view over ViewItemBase data that turns off child clipping on itself and its parent, so
 * content may draw past their bounds. orientation and rowCount re-read the data on every access.
 * constrainTitle lays out an icon, a title and an optional counter in a ConstraintSet. The
 * recyclerView field is separate from the one given to the base class and starts null.
 */
package app.layouts.PERecyclerViewItems

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.AppTypography
import constraints.ConstraintHelper
import app.quiz.ViewItemBase

@Keep
 class CatalogFullViewItem(
    data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    init {
        parent.setClipChildren(false)
    }

    private var recyclerView: ItemRecyclerView? = null

    private var counter: StyledTextView? = null

    private val orientation: Int
        get() = (data as ViewItemBase).orientation

    private val rowCount: Int
        get() = (data as ViewItemBase).rowCount

    private fun createTitleLayout(lcl: LineContainerLayout, viewItem: ViewItemBase): LineContainerLayout {
        val titleLayout = LineContainerLayout(0, -2, null, 5)
        lcl.addView(titleLayout)
        return titleLayout
    }

    private fun constrainTitle(
        icon: CachedImageView,
        title: StyledTextView,
        constraints: ConstraintSet
    ) {
        // The icon is pinned to the parent's end and bottom, 2 scaled units above the bottom.
        constraints.connect(
            ConstraintHelper.connectAndGetId(icon, constraints, 7, 0, 7),
            4,
            0,
            4,
            AppTypography.scaled(2)
        )
        // The counter follows the title's end by 12 scaled units and keeps the same 2-unit bottom
        // gap. This step is skipped while counter is null.
        counter?.let { progress ->
            constraints.connect(
                progress.id,
                6,
                title.id,
                7,
                AppTypography.scaled(12)
            )
            constraints.connect(
                progress.id,
                4,
                0,
                4,
                AppTypography.scaled(2)
            )
        }
        constraints.connect(
            ConstraintHelper.connectAndGetId(6, 0, 6, constraints, title),
            7,
            0,
            7,
            AppTypography.scaled(80)
        )
        constraints.connect(
            ConstraintHelper.connectAndGetId(3, 0, 3, constraints, title),
            4,
            0,
            4
        )
        // -2 is WRAP_CONTENT. With bias 0 and constrainedWidth, the title hugs the start and wraps
        // its text rather than growing past the 80-unit end margin.
        constraints.constrainWidth(title.id, -2)
        constraints.constrainHeight(title.id, -2)
        constraints.setHorizontalBias(title.id, 0f)
        val titleLayout = constraints.getConstraint(title.id)
        titleLayout.layout.constrainedWidth = true
    }

    override fun initUI() {
        super.initUI();
        setClipChildren(false)
        // The cast throws ClassCastException during construction if data is not a ViewItemBase.
        data as ViewItemBase
    }

    override fun itemRemovedFromRecyclerView() {
        super.itemRemovedFromRecyclerView()
        val recyclerView = this.recyclerView
        // dealloc has already run through super. The rest is skipped while this class's
        // recyclerView is null.
        recyclerView?.computeHorizontalScrollOffset() ?: return
        data as ViewItemBase
    }

    override fun orientationChanged() {
        super.orientationChanged()
        recyclerView?.refreshOrientation()
    }
}
