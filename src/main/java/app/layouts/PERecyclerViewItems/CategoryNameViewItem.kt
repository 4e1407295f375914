/*
 * Shows a category name as a medium-weight heading, size 24 on tablets and 20 on phones, offset
 * from the top by the TextWithInset's topInset.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.FontWeight
import app.billing.AppConstants
import constraints.constrainTopMargin
import app.quiz.TextWithInset

/**
 * parent and recyclerView may be null here, in which case the base removeFromRecyclerView returns
 * without doing anything.
 */
@Keep
class CategoryNameViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout?,
    recyclerView: ItemRecyclerView?
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    override fun initUI() {
        super.initUI()
        val tx = data as TextWithInset;
        val l = StyledTextView(tx.text, FontWeight.MEDIUM, null, 4)
        l.setTextSize(if (AppConstants.IS_TABLET) 24F else 20f);
        l.setTextColor(Color.parseColor("#111111"));
        addView(l)
        this@CategoryNameViewItem.constrainTopMargin(l, tx.topInset);
    }
}
