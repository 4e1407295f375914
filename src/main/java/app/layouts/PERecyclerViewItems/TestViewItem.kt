/*
 * Builds a card for a test preview in a recycler list. The card has an image box on top, a title,
 * a description or question count, a catalog icon and a circular progress indicator. initUI
 * creates the views and positions them with a ConstraintSet cloned from the item. It then
 * registers an observer on the shared secondary cache, so updateProgress reruns when view counts
 * change. itemRemovedFromRecyclerView removes that observer, so the two calls must stay paired. In
 * search mode, the init block and updateSize size the card as a fraction of the screen width
 * instead of letting it fill its parent.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.BaseItem
import app.evsator.TestPreview
import app.evsator.TestPreviewInfo
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import com.puzzleenglish.main.R
import constraints.constrainStartAndEnd
import constraints.constrainTopAndBottomMargins
import app.ui.util.AbstractDecoder.Companion.getDisplayMetricsCompat
import text.StringFormatter
import constraints.ConstraintHelper
import localization.Strings

@Keep
class TestViewItem(
    data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * Held so updateProgress can change the indicator after initUI; it stays null until initUI
     * creates it.
     */
    private var progressLayout: CircularProgressView? = null
    /**
     * Used only for the outlined variant. It makes the image a centered square whose height is
     * 73.9% of the container. Width and height of 0 mean match-constraint, so the ratio and the
     * percent height decide the final size.
     */
    private fun applyImageConstraints(image: CachedImageView, constraints: ConstraintSet) {
        constraints.connect(ConstraintHelper.connectAndGetId(image, constraints, 3, 0, 3), 4, 0, 4)
        constraints.constrainHeight(image.getId(), 0)
        constraints.centerHorizontally(image.getId(), 0)
        constraints.centerVertically(image.getId(), 0)
        constraints.constrainWidth(image.getId(), 0)
        constraints.setDimensionRatio(image.getId(), "1:1")
        constraints.constrainPercentHeight(image.getId(), 0.739f)
    }

    override fun initUI() {
        super.initUI()
        val preview = data as TestPreview
        val isTablet = AppConstants.IS_TABLET
        val textSize = AppTypography.scaled(if (isTablet) 10 else 8).toFloat()
        val radius = (if (isTablet) AppTypography.scaled(9) else AppTypography.scaled(7)).toFloat()
        val imageContainer = LineContainerLayout()
        addView(imageContainer)
        // Slugs other than these two get a cover image inset by one scaled pixel inside a filled
        // rounded box. The two listed slugs get a smaller centered square image inside an outlined
        // box.
        if (preview.slug != "common" && preview.slug != "vocabulary") {
            imageContainer.setCornerRadiusAndColor(textSize, Color.parseColor("#DEDEDE"))
            val image = CachedImageView()
            val thumbnailUrl = preview.thumbnailUrl
            // A missing thumbnail URL and a null result from resizing both fall back to an empty
            // URL, so the loader always gets a string.
            val imageUrl = if (thumbnailUrl != null) {
                AppUtils.resizeImageUrl(thumbnailUrl, 300.0f, 1.777f) ?: ""
            } else {
                ""
            }
            CachedImageView.loadCachedData(
                image, imageUrl, preview.id, ImageCacheType.TEST_PREVIEW_IMAGE, 16
            )
            image.setCornerRadius(radius)
            image.setClipToOutline(true)
            image.setScaleType(ImageView.ScaleType.CENTER_CROP)
            imageContainer.addView(image)
            imageContainer.constrainStartAndEnd(image, AppTypography.scaled(1), AppTypography.scaled(1))
            imageContainer.constrainTopAndBottomMargins(image, AppTypography.scaled(1), AppTypography.scaled(1))
        } else {
            imageContainer.setStrokeBackground(textSize, -1, AppTypography.scaled(1), Color.parseColor("#DEDEDE"))
            val image = CachedImageView(
                (preview.thumbnailUrl?.let { AppUtils.resizeImageUrl(it, 300.0f, 1.777f) }) ?: ""
            )
            imageContainer.addView(image)
            val imageConstraints = ConstraintSet()
            imageConstraints.clone(imageContainer)
            applyImageConstraints(image, imageConstraints)
            imageConstraints.applyTo(imageContainer)
        }
        val titleView = StyledTextView(
            AppUtils.unescapeHtml(preview.title),
            FontWeight.MEDIUM,
        )
        titleView.setTextSize(if (isTablet) 16f else 14f)
        // Tablets get larger title text but fewer lines; longer titles are cut with an ellipsis at
        // the end.
        titleView.setMaxLines(if (isTablet) 2 else 3)
        titleView.setEllipsize(TextUtils.TruncateAt.END)
        titleView.setTextColor(Color.parseColor("#111111"))
        addView(titleView)
        // A custom description wins. Otherwise the count, a space and the plural word chosen for
        // that count are joined, e.g. 12 gives "12", a space, then the form picked for 12.
        val descriptionView = StyledTextView(
            preview.customDescription ?: StringFormatter.join(
                preview.questionsCount,
                " ",
                Strings.pluralize(
                    preview.questionsCount, "questions_plural"
                ),
            ),
        )
        descriptionView.setTextSize(14f)
        descriptionView.setTextColor(Color.parseColor("#878787"))
        addView(descriptionView)
        val catalogIcon = CachedImageView(R.drawable.ic_test_catalog, true)
        addView(catalogIcon)
        // The indicator starts hidden, and INVISIBLE still keeps its space in the layout.
        // updateProgress shows it only for a positive view count.
        val progressView = CircularProgressView(AppTypography.scaled(40))
        progressLayout = progressView
        progressView.markComplete()
        progressLayout?.setVisibility(View.INVISIBLE)
        progressLayout?.let { addView(it) }
        // Called once here so the indicator reflects current data before any cache change arrives.
        updateProgress()
        val constraints = ConstraintSet()
        constraints.clone(this)
        // Height 0 with a 16:9 ratio derives the image box height from its width.
        constraints.constrainHeight(imageContainer.getId(), 0)
        constraints.setDimensionRatio(imageContainer.getId(), "16:9")
        constraints.connect(
            ConstraintHelper.connectAndGetId(6, 0, 6, constraints, titleView),
            3,
            imageContainer.getId(),
            4,
            AppTypography.itemSpacing(),
        )
        constraints.connect(
            ConstraintHelper.connectAndGetId(6, 0, 6, constraints, descriptionView),
            3,
            titleView.getId(),
            4,
            AppTypography.scaled(6),
        )
        constraints.connect(
            catalogIcon.getId(), 6, 0, 6,
            if (isTablet) AppTypography.itemSpacing() else AppTypography.scaled(6)
        )
        constraints.connect(
            catalogIcon.getId(), 3, 0, 3,
            if (isTablet) AppTypography.itemSpacing() else AppTypography.scaled(6)
        )
        // The !! relies on progressLayout having been assigned a few lines above.
        constraints.connect(
            progressLayout!!.getId(), 7, 0,
            7,
            if (isTablet) AppTypography.itemSpacing() else AppTypography.scaled(6)
        )
        // Aligns the progress indicator's top with the catalog icon's top, so the two sit in
        // opposite top corners.
        constraints.connect(progressLayout!!.getId(), 3, catalogIcon.getId(), 3)
        constraints.applyTo(this)
        updateSize()
        // Must stay paired with the removeObserver call in itemRemovedFromRecyclerView.
        TestPreviewInfo.INSTANCE.secondaryCache.addObserver(this, weakCallback { updateProgress() })
    }

    /**
     * Maps this preview's view count to the indicator. A positive count is shown as progress; zero
     * or a negative count resets progress to 0 and hides the indicator.
     */
    private fun updateProgress() {
        val preview = data as TestPreview
        val viewCount: Int = TestPreviewInfo.INSTANCE.getViewCount((data as TestPreview).id, this.data as BaseItem)
        if (viewCount > 0) {
            progressLayout?.setProgress(viewCount)
            progressLayout?.setVisibility(View.VISIBLE)
        } else {
            progressLayout?.setProgress(0)
            progressLayout?.setVisibility(View.INVISIBLE)
        }
    }

    override fun itemRemovedFromRecyclerView() {
        super.itemRemovedFromRecyclerView()
        TestPreviewInfo.INSTANCE.secondaryCache.removeObserver(this)
    }

    override fun orientationChanged() {
        super.orientationChanged()
        // The column count depends on orientation, so the width is recomputed on rotation.
        updateSize()
    }

    /**
     * Runs only in search mode. It divides the screen width, minus two large spacings, by the
     * column count, using integer division. The count is 2 on phones, 3 on tablets in portrait and
     * 4 in landscape. For example, a 1080 px phone with spacingLarge of 20 gives (1080 - 40) / 2 =
     * 520 px. Outside search mode the width is left as it is.
     */
    private fun updateSize() {
        val preview = data as TestPreview
        if ((data as TestPreview).searchMode) {
            val spacing =
                if (AppConstants.IS_TABLET) if (AppTypography.getIsLandscape()) 4 else 3 else 2
            // activity!! requires an activity to be set whenever this runs.
            val itemWidth = (getDisplayMetricsCompat(AppActions.activity!!)
                .widthPixels - AppTypography.spacingLarge * 2) / spacing
            layoutParams.width = itemWidth
        }
    }

    init {
        // Search-mode items drop the parent's background and let the parent wrap the card, so the
        // width set in updateSize decides the cell size.
        if ((data as TestPreview).searchMode) {
            parent.setBackgroundColor(Color.TRANSPARENT)
            parent.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
