/*
 * Renders one history entry as a row: a rounded thumbnail on the left, a section label and title
 * stacked beside it, and a circular progress indicator at the top right. When the entry carries a
 * URL, the thumbnail is loaded through the image cache. Otherwise it is a bundled drawable chosen
 * by entry type through imgId. initUI builds every child first and then positions the whole row
 * with one outer ConstraintSet. For a bundled drawable only, an inner ConstraintSet also positions
 * the icon inside the thumbnail.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import app.evsator.HistoryItem
import app.evsator.HistoryItemType
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.AppConstants
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.util.AppUtils

@Keep
class HistoryViewItem(
    data: Any,
    tapCallback: Any,
    container: LineContainerLayout?,
    itemRecycler: ItemRecyclerView?
) : BaseRecyclerViewItem(data, tapCallback, container, itemRecycler) {

    /**
     * Width fills the parent and height wraps the content; the outer container is made transparent
     * so that only this row's own drawing shows.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Maps the entry type to a bundled illustration. Collection and daily trainings share one
     * image, and any type not listed falls back to the association training image. It is read only
     * when the entry has no image URL.
     */
    private val imgId: Int
        get() {
            val dto = data as HistoryItem
            return when (dto.type) {
                HistoryItemType.ASSOCIATION_TRAINING -> R.drawable.img_plan_training
                HistoryItemType.DANETKA -> R.drawable.img_plan_danetka
                HistoryItemType.PHRASES_MASTER -> R.drawable.img_plan_phrases_master
                HistoryItemType.AUDIO_PUZZLES -> R.drawable.img_plan_audiopuzzles
                HistoryItemType.CROSSWORD -> R.drawable.img_plan_crossword
                HistoryItemType.MNEMONICS -> R.drawable.img_plan_wordsman
                HistoryItemType.FEATURED_TRAINING -> R.drawable.img_plan_trainer
                HistoryItemType.DUEL -> R.drawable.img_plan_duel
                HistoryItemType.TRANSLATION_TRAINING -> R.drawable.img_plan_perevodilka
                HistoryItemType.COLLECTION_TRAINING,
                HistoryItemType.DAILY_TRAINING -> R.drawable.img_blue_had

                else -> R.drawable.img_plan_training
            }
        }

    override fun initUI() {
        super.initUI()

        val dto = data as HistoryItem

        // The thumbnail box size is scaled from fixed bases: 180 by 102 on tablets and 120 by 68
        // on phones. Both reduce to 30:17, so the box keeps the same aspect ratio on either
        // device.
        val w = AppTypography.scaled(
            if (AppConstants.IS_TABLET)
                180 else 120
        )
        val h = AppTypography.scaled(
            if (AppConstants.IS_TABLET)
                102 else 68
        )

        val imgContainer = LineContainerLayout()
        // Clipping to the outline makes the rounded corners set just below also cut off the image
        // drawn inside the container.
        imgContainer.clipToOutline = true
        setCornerRadiusAndColor(
            imgContainer,
            if (AppConstants.IS_TABLET)
                AppTypography.scaled(6)
            else
                AppTypography.scaled(4),
            "#F3F7FC".toColorInt()
        )
        addView(imgContainer)

        val iv = CachedImageView()
        imgContainer.addView(iv)
        // The cache key is a hash of the URL, so the same address always maps to the same cache
        // entry. A URL ending in .svg, in any letter case, is loaded as an SVG image; anything
        // else is loaded as a plain image.
        if (dto.imgUrl != null) {
            iv.loadCachedData(
                dto.imgUrl,
                CacheManager.hashUrl(dto.imgUrl),
                if (dto.imgUrl.endsWith(".svg", true))
                    ImageCacheType.SIMPLE_SVG_IMAGE else
                    ImageCacheType.SIMPLE_IMAGE
            )
        } else {
            iv.setImageDrawable(imgId)
        }

        val typeTextView = StyledTextView(
            AppUtils.getSectionTitle(dto.type)
        )
        typeTextView.setTextSize(
            if (AppConstants.IS_TABLET)
                16f else 14f
        )
        typeTextView.setTextColor("#878787".toColorInt())
        addView(typeTextView)

        val titleTextView = StyledTextView(
            dto.title
        )
        titleTextView.setTextSize(
            if (AppConstants.IS_TABLET)
                18f else 16f
        )
        titleTextView.setTextColor("#111111".toColorInt())
        addView(titleTextView)

        // The diameter passed in is a scaled 56 on tablets and 36 on phones; the row's constraint
        // set below gives the indicator no width or height of its own.
        val progress = CircularProgressView(
            AppTypography.scaled(
                if (AppConstants.IS_TABLET)
                    56 else 36
            )
        )
        progress.setProgress(dto.progress)
        progress.markComplete()
        progress.setTextSize(
            if (AppConstants.IS_TABLET)
                16f else 12f
        )
        this.addView(progress)

        // Only the bundled drawable gets inner constraints. Pinning all four sides to the
        // thumbnail centres it, the percent height sizes it to 80% of the box, and the 1:1 ratio
        // keeps it square. For example, on a phone the box is scaled(68) high, so the icon is 0.8
        // × scaled(68) on each side. A downloaded image gets no inner constraints here.
        if (dto.imgUrl == null) {
            val imgSet = ConstraintSet()
            imgSet.clone(imgContainer)
            imgSet.connect(
                iv.getId(), ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START
            )
            imgSet.connect(
                iv.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END
            )
            imgSet.connect(
                iv.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP
            )
            imgSet.connect(
                iv.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            imgSet.constrainPercentHeight(iv.getId(), 0.8f)
            imgSet.setDimensionRatio(iv.getId(), "1:1")
            // Width and height 0 mean match-constraint, which the percent height and the dimension
            // ratio both need in order to take effect.
            imgSet.constrainWidth(iv.getId(), 0)
            imgSet.constrainHeight(iv.getId(), 0)
            imgSet.applyTo(imgContainer)
        }

        val set = ConstraintSet()
        set.clone(this)

        // The thumbnail is fixed at the row's top-left corner with the w by h size computed above.
        set.connect(
            imgContainer.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START
        )
        set.connect(
            imgContainer.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )
        set.constrainWidth(imgContainer.id, w)
        set.constrainHeight(imgContainer.id, h)

        set.connect(
            typeTextView.id, ConstraintSet.START,
            imgContainer.id, ConstraintSet.END,
            AppTypography.scaled(
                if(AppConstants.IS_TABLET)
                    24 else 10
            )
        )
        // The section label fills the space between the thumbnail and the indicator. Its gaps are
        // a scaled 24 or 10 after the thumbnail and a scaled 46 or 16 before the indicator, tablet
        // value first. Width 0 lets the label narrow as that space shrinks.
        set.connect(
            typeTextView.id, ConstraintSet.END,
            progress.id, ConstraintSet.START,
            AppTypography.scaled(if (AppConstants.IS_TABLET)
                46 else 16))
        // On tablets the label starts a scaled 6 below the thumbnail's top; on phones it is flush
        // with the top.
        set.connect(
            typeTextView.id, ConstraintSet.TOP,
            imgContainer.id, ConstraintSet.TOP,
            if(AppConstants.IS_TABLET)
                AppTypography.scaled(6)
            else 0
        )
        set.constrainWidth(typeTextView.id, 0)
        set.constrainHeight(typeTextView.id, ConstraintSet.WRAP_CONTENT)

        set.connect(
            titleTextView.id, ConstraintSet.START,
            typeTextView.id, ConstraintSet.START
        )
        set.connect(
            titleTextView.id, ConstraintSet.END,
            typeTextView.id, ConstraintSet.END
        )
        set.connect(
            titleTextView.id, ConstraintSet.TOP,
            typeTextView.id, ConstraintSet.BOTTOM,
            if(AppConstants.IS_TABLET)
                AppTypography.scaled(6)
            else AppTypography.scaled(2)
        )
        // The title's top follows the label, and its bottom is bounded by the thumbnail's bottom.
        // A vertical bias of 0 keeps it at the top of that band, directly under the label, instead
        // of centring it.
        set.connect(
            titleTextView.id, ConstraintSet.BOTTOM,
            imgContainer.id, ConstraintSet.BOTTOM
        )
        set.constrainWidth(titleTextView.id, 0)
        set.constrainHeight(titleTextView.id, ConstraintSet.WRAP_CONTENT)
        set.setVerticalBias(titleTextView.id, 0f)

        // The indicator is pinned to the top-right corner of the row with no margin on either
        // side.
        set.connect(
            progress.id, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        set.connect(
            progress.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )

        set.applyTo(this)
    }
}
