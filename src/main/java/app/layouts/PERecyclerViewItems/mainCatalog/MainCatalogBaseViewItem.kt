/*
 * Sizes a main-catalog cell. On tablets the width is an equal share of the display width minus
 * spacing, and the height follows a ratio with a minimum. On phones the cell uses fixed
 * dimensions. Subclasses supply those four values, and sizing is reapplied after initUI and on
 * every orientation change.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import android.graphics.Color
import android.view.ViewGroup

import androidx.annotation.Keep

import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.LineContainerLayout
import app.layouts.ItemRecyclerView

import app.callbacks2.AppTypography

import app.billing.AppConstants
import app.billing.AppActions

import app.ui.util.AbstractDecoder

@Keep
abstract class MainCatalogBaseViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    init {
        parent.setBackgroundColor(Color.TRANSPARENT)
        parent.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun updateSize() {
        if (AppConstants.IS_TABLET) {
            // Tablets split the screen width into 3 or 4 equal cells
            val columns: Int = if (AppTypography.isLandscape) {
                4
            } else {
                3
            }
            // Removes one small spacing between each pair of columns and a large spacing on both
            // edges. For example, 1200 px with 4 columns, small 10 and large 20 gives 1200 − 30 −
            // 40 = 1130, and 1130 / 4 = 282 px per cell after integer division.
            val availableWidth = (AbstractDecoder.getDisplayMetricsCompat(AppActions.activity!!).widthPixels - (AppTypography.getSpacingSmall() * (columns - 1))) - (AppTypography.getSpacingLarge() * 2)
            val cellWidth = availableWidth / columns
            val cellHeight = (tabletCellHeightRatio * cellWidth).toInt()
            layoutParams.width = cellWidth
            // Height is ratio × width, truncated, and never less than tabletCellMinHeight.
            if (cellHeight < tabletCellMinHeight) {
                layoutParams.height = tabletCellMinHeight
                return
            } else {
                layoutParams.height = cellHeight
                return
            }
        }
        layoutParams.width = phoneCellWidth
        layoutParams.height = phoneCellHeight
    }

    abstract val phoneCellHeight: Int

    abstract val phoneCellWidth: Int

    abstract val tabletCellHeightRatio: Float

    abstract val tabletCellMinHeight: Int

    override fun initUI() {
        super.initUI()
        updateSize()
    }

    /**
     * Orientation switches tablets between 3 and 4 columns, so the size is recomputed here.
     */
    override fun orientationChanged() {
        super.orientationChanged()
        updateSize()
    }
}
