/*
 * Builds a search result card for a CourseInfo, aliased here as HandbookPreview, entirely in code.
 * The card has a white background with a 1-unit "#DEDEDE" stroke and elevation. It holds an icon,
 * a title, a description of up to three lines and a row of lesson tags. initUI creates and adds
 * the four views first. It then clones the layout into a ConstraintSet, lets applyConstraints
 * position the views, and applies the set back. The views are added before clone and applyTo, so
 * both calls see them as children.
 */
package app.layouts.PERecyclerViewItems.search

import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.evsator.CourseInfo as HandbookPreview
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.WordTagsLayout
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import app.billing.AppUtils
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.cornerRadius as cardCornerRadius
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setStrokeBackground

@Keep
class HandbookViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView)
        : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    companion object {

        /**
         * Puts the icon at the top start, 20 units from the start edge. The title sits to the
         * icon's right with its top aligned to the icon's top. The subtitle sits 4 units below the
         * title and shares its horizontal bounds, and the tags sit below the subtitle. The tags
         * are also held 30 units above the bottom, which closes the vertical chain.
         */
        private fun applyConstraints(
                image: CachedImageView, title: StyledTextView, subTitle: StyledTextView, tags: WordTagsLayout, it: ConstraintSet
        ) {
            it.connect(image.id, START, PARENT_ID, START, 20.scaled())
            it.connect(image.id, TOP, PARENT_ID, TOP, columnSpacing)
            // Both helper calls get 40 along with the image. The id returned by the outer call is
            // the one whose start edge is connected to the image's end, with columnSpacing between
            // them.
            it.connect(
                    ConstraintHelper.constrainHeightDp(
                            40, ConstraintHelper.constrainWidth(image, 40, image.id, it),
                            it, title
                    ), START, image.id, END, columnSpacing
            )
            it.connect(title.id, END, PARENT_ID, END, 20.scaled())
            it.connect(title.id, TOP, image.id, TOP)
            it.connect(ConstraintHelper.constrainAndGetNextId(title, it, 0, subTitle), START, title.id, START)
            it.connect(subTitle.id, END, title.id, END)
            it.connect(subTitle.id, TOP, title.id, BOTTOM, 4.scaled())
            // In ConstraintSet a width of 0 means match constraints, so the subtitle stretches
            // between the title's start and end.
            it.constrainWidth(subTitle.id, 0)
            it.connect(tags.id, START, title.id, START)
            it.connect(tags.id, END, title.id, END)
            it.connect(tags.id, TOP, subTitle.id, BOTTOM, columnSpacing)
            it.connect(tags.id, BOTTOM, PARENT_ID, BOTTOM, 30.scaled())
            // The tags also take width 0 and fill the title's horizontal span, so long tag rows
            // wrap inside it instead of pushing past the end margin.
            it.constrainWidth(tags.id, 0)
        }

    }

    override fun initUI() {
        super.initUI()
        val item = data as HandbookPreview

        // Clips child views to the view's outline, which the stroke background set below defines.
        this.clipToOutline = true
        this.setStrokeBackground(
                cardCornerRadius,
                Color.WHITE,
                1.scaled(),
                Color.parseColor("#DEDEDE")
        )
        this.addElevation()

        val ivImage = CachedImageView(R.drawable.ic_mailing_catalog)
        this.addView(ivImage)

        val tvTitle = StyledTextView(
                AppUtils.unescapeHtml(AppUtils.stripHtml(item.name)).trim(),
                FontWeight.MEDIUM
        ).apply {
            textSize = 16.0f
            setTextColor(Color.parseColor("#111111"))
        }

        this.addView(tvTitle)

        val tvSubTitle = StyledTextView(
                AppUtils.unescapeHtml(AppUtils.stripHtml(item.description)).trim()
        ).apply {
            textSize = 14.0f
            setTextColor(Color.parseColor("#111111"))
            ellipsize = TextUtils.TruncateAt.END
            // Long descriptions stop at three lines and end with an ellipsis.
            maxLines = 3
        }

        this.addView(tvSubTitle)

        // Only the List type is checked at runtime, not the element type. A non-string element
        // surfaces later, inside WordTagsLayout.
        val wtTags = WordTagsLayout(item.lessons as List<String?>).apply {
            setFont(FontWeight.REGULAR)
            setTextSize(12.0f)
        }

        this.addView(wtTags)

        val it = ConstraintSet()
        // Cloning copies the current children's constraints, so applyTo does not clear anything
        // the base class set.
        it.clone(this)

        applyConstraints(
                ivImage,
                tvTitle,
                tvSubTitle,
                wtTags,
                it
        )

        it.applyTo(this)

    }

}
