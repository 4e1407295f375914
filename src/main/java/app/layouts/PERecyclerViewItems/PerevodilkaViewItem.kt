/*
 * Shows one preview card in a list: a square image inside a rounded grey frame, a formatted date,
 * an HTML-stripped subtitle, and a check mark in the top-end corner when the preview has a bonus.
 * initUI stores the HtmlTextItem in preview, builds and constrains the views, then calls
 * showDoneIcon. onVisibilityChanged calls showDoneIcon again, and the done field keeps the icon
 * from being added more than once.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.HtmlTextItem as PerevodilkaPreview
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Keep
class PerevodilkaViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * Stays null until the check mark is added; once set, later calls add nothing.
     */
    var done: CachedImageView? = null
    /**
     * Set in initUI; while null, showDoneIcon returns at once.
     */
    var preview: PerevodilkaPreview? = null

    private fun showDoneIcon() {
        val preview = preview
        if (done != null || preview == null || !preview.hasBonus) return
        
        val isTablet = AppConstants.IS_TABLET
        // The icon is 42 scaled units square on tablets and 32 on phones.
        val sizeDp = if (isTablet) 42 else 32
        val size = AppTypography.scaled(sizeDp)
        
        val doneView = CachedImageView(R.drawable.ic_perevodilka_done)
        done = doneView
        addView(doneView)
        
        val builder = ConstraintSet()
        builder.clone(this)
        
        // The same margin is used for the end and top edges, placing the icon in the parent's
        // top-end corner.
        val marginSpacing = if (isTablet) AppTypography.getColumnSpacing() else AppTypography.scaled(10)
        builder.connect(doneView.getId(), 7, 0, 7, marginSpacing)
        builder.connect(doneView.getId(), 3, 0, 3, marginSpacing)
        
        builder.constrainWidth(doneView.getId(), size)
        builder.constrainHeight(doneView.getId(), size)
        builder.applyTo(this)
    }

    override fun initUI() {
        super.initUI()
        val previewItem = data as PerevodilkaPreview
        preview = previewItem
        val isTablet = AppConstants.IS_TABLET
        
        // The image is inset by 1 scaled unit on every side, so its radius is 1 smaller than the
        // frame's (9 vs 10 on tablets, 7 vs 8 on phones) and the grey frame shows as an even
        // border.
        val cornerRadius = AppTypography.scaled(if (isTablet) 10 else 8).toFloat()
        val imageCornerRadius = (if (isTablet) AppTypography.scaled(9) else AppTypography.scaled(7)).toFloat()
        val dp1 = AppTypography.scaled(1)

        val container = LineContainerLayout()
        container.setCornerRadiusAndColor(cornerRadius, Color.parseColor("#DEDEDE"))
        addView(container)
        
        val imageView = CachedImageView()
        imageView.loadCachedData(previewItem.body, previewItem.title, ImageCacheType.PEREVODILKA_PREVIEW_IMAGE, 16)
        imageView.setCornerRadius(imageCornerRadius)
        imageView.setClipToOutline(true)
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        container.addView(imageView)
        
        AbstractDecoder.constrainStartAndEnd(container, imageView, dp1, dp1)
        AbstractDecoder.constrainTopAndBottomMargins(container, imageView, dp1, dp1)
        
        val locale = Locale.getDefault()
        val format = SimpleDateFormat("dd-MM-yyyy", locale)
        // rawText is parsed as day-month-year; a parse failure or null result falls back to the
        // current date.
        val date = try { format.parse(previewItem.rawText) } catch (e: java.text.ParseException) { null } ?: Date()
        
        val instance = Calendar.getInstance()
        instance.time = date
        // Day of month, full month name and year
        val dateString = "${instance.get(5)} ${instance.getDisplayName(2, 2, Locale.getDefault())} ${instance.get(1)}"
        
        val dateText = StyledTextView(dateString)
        dateText.setTextSize(14f)
        dateText.setTextColor(Color.parseColor("#878787"))
        addView(dateText)
        
        val strippedSubtitle = AppUtils.stripHtml(previewItem.subtitle)
        val subtitleText = StyledTextView(strippedSubtitle, FontWeight.MEDIUM)
        // Tablets show up to 2 lines at 16sp, phones up to 3 at 14sp, cut with an ellipsis at the
        // end.
        subtitleText.setTextSize(if (isTablet) 16f else 14f)
        subtitleText.setMaxLines(if (isTablet) 2 else 3)
        subtitleText.setEllipsize(TextUtils.TruncateAt.END)
        subtitleText.setTextColor(Color.parseColor("#111111"))
        addView(subtitleText)
        
        val constraintSetBuilder = ConstraintSet()
        constraintSetBuilder.clone(this)
        // Height 0 with a 1:1 ratio makes the frame's height follow its width, so the card image
        // is square.
        constraintSetBuilder.constrainHeight(container.getId(), 0)
        constraintSetBuilder.setDimensionRatio(container.getId(), "1:1")
        
        val dateChainId = ConstraintHelper.connectAndGetId(6, 0, 6, constraintSetBuilder, dateText)
        // The date sits one column spacing below the frame, and the subtitle 6 units below the
        // date.
        constraintSetBuilder.connect(dateChainId, 3, container.getId(), 4, AppTypography.getColumnSpacing())
        
        val subtitleChainId = ConstraintHelper.connectAndGetId(6, 0, 6, constraintSetBuilder, subtitleText)
        constraintSetBuilder.connect(subtitleChainId, 3, dateText.getId(), 4, AppTypography.scaled(6))
        
        constraintSetBuilder.applyTo(this)
        // Runs after applyTo so the icon's ConstraintSet clones a layout that already holds these
        // constraints.
        showDoneIcon()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This can fire before initUI sets preview; showDoneIcon then returns without adding
        // anything.
        showDoneIcon()
    }
}
