/*
 * Shows a catalog card for a SectionModel: a rounded image loaded from "webp/" plus the link, with
 * the title laid over it. Cards whose link contains "authors" count as books: white title pinned
 * to the bottom, a wider phone cell and a smaller tablet height ratio. Other cards get a dark
 * title pinned to the top. The size properties are read by MainCatalogBaseViewItem.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import android.graphics.Color
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.SectionModel
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadius

@Keep
class CompilationViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : MainCatalogBaseViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * False when link is null.
     */
    private fun isBook(): Boolean {
        val data = data as SectionModel
        return data.link?.contains("authors") == true
    }

    override fun initUI() {
        super.initUI()

        val model = data as SectionModel

        val image = CachedImageView("webp/" + model.link)
        setCornerRadius(image, AppTypography.scaled(12))
        this.addView(image)

        val title = StyledTextView(model.title ?: "", FontWeight.MEDIUM)
        title.setTextSize(if (AppConstants.IS_TABLET) 20f else 16f)
        title.setTextColor(if (isBook()) Color.WHITE else Color.parseColor("#111111"))
        this.addView(title)

        val constraintSetBuilder = ConstraintSet()
        constraintSetBuilder.clone(this)
        constraintSetBuilder.connect(title.id, ConstraintSet.START, 0, ConstraintSet.START, AppTypography.scaled(12))
        // Only one vertical edge is connected, so the title hugs the bottom for books and the top
        // otherwise.
        if (isBook()) {
            constraintSetBuilder.connect(title.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
        } else {
            constraintSetBuilder.connect(title.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, AppTypography.columnSpacing)
        }
        constraintSetBuilder.applyTo(this)

    }

    /**
     * Books get 262 scaled units of width and other cards 206, at the same 144 height.
     */
    override val phoneCellWidth: Int get() {
        return AppTypography.scaled(if (isBook()) 262 else 206)
    }


    override val phoneCellHeight: Int get() {
        return AppTypography.scaled(144)
    }

    /**
     * On tablets the height comes from this ratio, with tabletCellMinHeight as a floor.
     */
    override val tabletCellHeightRatio: Float get() {
        return if (isBook()) 0.549f else 0.699f
    }

    override val tabletCellMinHeight: Int get() {
        return AppTypography.scaled(150)
    }

}
