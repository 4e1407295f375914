/*
 * Shows an achievement as a square progress view filling the item's width, with its name centred
 * beneath it. Data that is not an Achievement leaves the item with only the base click listener.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.AchievementProgressView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.AppTypography
import app.billing.AppConstants
import app.evsator.Achievement
import constraints.ConstraintHelper

@Keep
class AchievementViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    override fun initUI() {
        super.initUI()
        val a = data as? Achievement ?: return;
        val v = AchievementProgressView(a.points);
        addView(v);
        val t = StyledTextView(a.name, null, null, 6)
        t.setTextAlignment(4);
        t.setTextSize(if (AppConstants.IS_TABLET) 18F else 16F);
        t.setTextColor(Color.parseColor("#111111"));
        addView(t);
        val cs = ConstraintSet()
        cs.clone(this)
        cs.connect(v.id, 6, 0, 6);
        cs.connect(v.id, 7, 0, 7);
        cs.connect(v.id, 3, 0, 3);
        // Width 0 means match constraints, so the view spans start to end, and the 1:1 ratio then
        // makes its height equal to that width.
        cs.constrainWidth(v.id, 0);
        cs.constrainHeight(v.id, 0);
        cs.setDimensionRatio(v.id, "1:1");
        cs.connect(ConstraintHelper.connectAndGetId(6, 0, 6, cs, t), 7, 0, 7);
        val margin = if (AppConstants.IS_TABLET) 20 else 12;
        // The gap under the progress view is 20 scaled units on tablets and 12 on phones.
        cs.connect(t.id, 3, v.id, 4, AppTypography.scaled(margin));
        cs.constrainWidth(ConstraintHelper.connectAndGetId(4, 0, 4, cs, t), 0);
        cs.applyTo(this);
    }
}
