/*
 * Builds the login slides for a RecyclerView. Each page shows an image in a box at the top and a
 * centred white label under it. Pages are rebuilt from scratch on every bind because holders are
 * reused. The image's shape comes from each item's ratio string, and the label's horizontal
 * placement differs between tablets and phones.
 */
package app.fragments.login

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppConstants
import constraints.ConstraintHelper
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.ui.util.AbstractDecoder

/** RecyclerView adapter for the login screen slides. */
class ViewPagerAdapter(
    private val items: List<Data>,
    private val fontSize: Float,
) : RecyclerView.Adapter<ViewPagerAdapter.ViewHolder>() {
    /**
     * One page per Data item.
     */
    override fun getItemCount(): Int = items.size
    /**
     * ViewHolder casts its view to LineContainerLayout, so the root created here must stay that
     * type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LineContainerLayout().apply { setBackgroundColor(android.graphics.Color.parseColor("#3E59B9")) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val l = holder.layout
        // A recycled holder still holds the previous slide's views. Without clearing them, each
        // bind would stack new views on top.
        l.removeAllViews()
        val data = items[position]
        val box = LineContainerLayout(0, 0, null, 7)
        l.addView(box)

        val image = CachedImageView(data.resId)
        box.addView(image)
        val cs1 = ConstraintSet()
        cs1.clone(box)
        applyImageConstraints(image, data, cs1)
        cs1.applyTo(box)
        AbstractDecoder.constrainTopAndBottom(box, image)

        val label = StyledTextView(text = data.text, font = FontWeight.MEDIUM)
        label.setTextSize(fontSize)
        label.setTextColor(Color.WHITE)
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        l.addView(label)
        // On tablets the label gets a top-to-top link and a margin of 343 scaled units. On phones
        // it is bounded start and end by the default margin.
        if (AppConstants.IS_TABLET) {
            AbstractDecoder.constrainTopToTop(l, label)
            AbstractDecoder.constrainMargins(l, label, AppTypography.scaled(343), -2)
        } else {
            AbstractDecoder.constrainStartAndEnd(l, label, AppTypography.defaultMargin(), AppTypography.defaultMargin())
            AbstractDecoder.constrainMargins(l, label, 0, -2)
        }
        // Cloned after the label's placement calls, so those constraints are kept when the
        // label-below-box link is added.
        val cs = ConstraintSet().apply { clone(l) }
        applyLabelConstraints(box, label, cs)
        cs.applyTo(l)
    }

    private fun applyImageConstraints(
        image: CachedImageView,
        data: Data,
        cs: ConstraintSet,
    ) {
        // With width MATCH_CONSTRAINT, a ratio such as "16:9" makes the image's height follow from
        // its width.
        cs.constrainWidth(image.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.setDimensionRatio(image.id, data.aspectRatio)
    }

    private fun applyLabelConstraints(
        box: LineContainerLayout,
        label: StyledTextView,
        cs: ConstraintSet,
    ) {
        // The id returned here is then pinned to the parent's bottom with a margin of 85 scaled
        // units.
        val bottomId = ConstraintHelper.connectAndGetId(
            box,
            cs,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
        )
        cs.connect(bottomId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(85))
        // A bias of 0 keeps the box at the top. The percent height makes it 0.6 of the parent, so
        // a 1000px parent gives a 600px box.
        cs.setVerticalBias(box.id, 0.0f)
        cs.constrainHeight(box.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainPercentHeight(box.id, 0.6f)
        // The label sits 20 scaled units below the box.
        cs.connect(label.id, ConstraintSet.TOP, box.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout = itemView as LineContainerLayout
    }

    /**
     * resId is the image resource, text is the label's text, and aspectRatio is passed unchanged
     * to setDimensionRatio.
     */
    data class Data(
        val resId: Int,
        val text: String,
        val aspectRatio: String,
    )
}
