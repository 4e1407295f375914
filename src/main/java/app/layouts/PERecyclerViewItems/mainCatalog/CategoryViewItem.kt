/*
 * Shows a category name as a centered text card in the main catalog. The card's phone and tablet
 * sizes are supplied as overrides for MainCatalogBaseViewItem. initUI reads a TextListModel and
 * colors and rounds the card. It then adds a medium-weight text view, clones the layout's
 * constraints and applies them with the text pinned to all four sides of the parent.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import android.graphics.Color
import android.text.Layout
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppConstants
import constraints.ConstraintHelper
import app.evsator.TextListModel
import app.callbacks2.FontWeight
import app.callbacks2.defaultCornerRadius
import app.callbacks2.dp
import app.callbacks2.setCornerRadiusAndColor

@Keep
class CategoryViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : MainCatalogBaseViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * On phones the cell is a fixed 144dp by 70dp. On tablets it has a minimum height of 74dp and
     * a height ratio of 0.3.
     */
    override val phoneCellHeight: Int
        get() = 70.dp

    override val phoneCellWidth: Int
        get() = 144.dp

    override val tabletCellMinHeight: Int
        get() = 74.dp

    override val tabletCellHeightRatio: Float
        get() = 0.3F

    override fun initUI() {
        super.initUI()

        // data must be a TextListModel, or the cast throws.
        val category = data as TextListModel
        setCornerRadiusAndColor(this, defaultCornerRadius(), Color.parseColor("#E3ECFF"))

        // A null name turns into empty text instead of failing.
        val groupName = category.name ?: ""
        val aboutProfileNameView = StyledTextView(groupName, FontWeight.MEDIUM)
            .apply {
                setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                textSize = if (AppConstants.IS_TABLET) 20f else 16f
                setTextColor(Color.parseColor("#111111"))
                // Full hyphenation lets long category names break inside words instead of
                // overflowing the narrow cell.
                setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
            }
        addView(aboutProfileNameView)

        // The clone takes place after addView, so the new text view is part of the set that
        // applyTo writes back.
        var constraintSet = ConstraintSet().apply {
            clone(this@CategoryViewItem)
        }

        applyCategoryConstraints(aboutProfileNameView, constraintSet)

        constraintSet.applyTo(this)
    }

    private fun applyCategoryConstraints(
        categoryNameView: StyledTextView,
        constraintSet: ConstraintSet
    ) {
        // ConstraintHelper.connectAndGetId links START to the parent's START. The id it returns
        // then gets END linked to the parent's END, so both horizontal sides are held.
        constraintSet.connect(
            ConstraintHelper.connectAndGetId(
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                constraintSet,
                categoryNameView
            ),
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        // The same pattern holds TOP and BOTTOM to the parent, which centers the text vertically
        // in the cell.
        constraintSet.connect(
            ConstraintHelper.connectAndGetId(
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                constraintSet,
                categoryNameView
            ),
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        // MATCH_CONSTRAINT makes a dimension stretch between the paired links set above, while
        // WRAP_CONTENT sizes the other dimension to the text.
        ConstraintHelper.constrainSize(
            ConstraintSet.MATCH_CONSTRAINT,
            ConstraintSet.WRAP_CONTENT,
            constraintSet,
            categoryNameView
        )
    }

}
