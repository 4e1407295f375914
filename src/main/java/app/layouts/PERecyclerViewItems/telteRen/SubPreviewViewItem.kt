/*
 * Builds the preview card that its subclasses share. initUI reads the abstract properties once,
 * creates and adds each child view, then positions them all in one ConstraintSet pass through
 * applyConstraints. Availability decides the locked style: a dimmed image, greyed text and flags,
 * a crown icon in place of progress, and a shop popup on tap. Subclasses register cache observers
 * at the end of initUI and remove them in itemRemovedFromRecyclerView. The observers refresh the
 * views that updateProgress and updateLikeCounter update.
 */
package app.layouts.PERecyclerViewItems.telteRen

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.AccentFlagRow
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.InfoBlock
import app.layouts.ItemRecyclerView
import app.layouts.LevelBadge
import app.layouts.LineContainerLayout
import app.layouts.ScaleType
import app.layouts.StyledTextView
import app.layouts.WordTagsLayout
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import com.puzzleenglish.main.R
import app.billing.ImageCacheType
import app.billing.LimitType
import constraints.ConstraintHelper
import app.evsator.Accent
import app.evsator.Level2

import app.layouts.RoundOutlineProvider
import localization.plural
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.columnSpacing
import app.callbacks2.cornerRadius
import app.callbacks2.scaled
import app.callbacks2.setStrokeBackground

// -------------------------------------------------------------------------
//  Telteren — shared preview-item layout builder
// -------------------------------------------------------------------------

/**
 * Abstract base that builds and wires the standard telteren preview item layout.
 *
 * Subclasses supply only the differing data properties; all UI construction,
 * click wiring, and observer lifecycle is handled here.
 */
@Keep
abstract class SubPreviewViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    // —— Subclass contract ————————————————————————————————————————————————————
    /** Raw data cast to the concrete preview type — used by the like counter. */
    abstract val previewData       : Any
    abstract val imageId            : String
    /**
     * When this is non-null, the drawable resource is shown with FIT_CENTER instead of loading
     * imageUrl from the cache, and initUI then reads neither scaleType, imageUrl, imageId nor
     * imageCacheType.
     */
    open val imageIdLocal: Int? get() = null
    abstract val imageUrl           : String
    abstract val imageCacheType     : ImageCacheType
    abstract val scaleType          : ScaleType
    /** Level badge; null when tags are shown instead. */
    abstract val level              : Level2?
    abstract val regularTitle       : String?
    abstract val mediumTitle        : String?
    abstract val bottomText         : String
    /**
     * False switches the whole card into its locked style: tinted image, crown icon, greyed text
     * and flags, grayscale accents, and a click listener that opens the shop popup.
     */
    abstract val isAvailable        : Boolean
    /**
     * This extra start margin is added to the image's 1-scaled-unit inset in applyConstraints.
     */
    open val imageStartMargin: Int get() = 0
    abstract val typeIcon           : Int?
    abstract val phrasesCount       : Int?
    abstract val accents            : List<Accent>?
    open val tags: List<String> get() = emptyList()
    /**
     * Values above zero are drawn in the progress circle, while zero or below hides it (see
     * updateProgress).
     */
    abstract val progress: Int

    /**
     * Whether this type displays the fork indicator.
     */
    abstract fun showFork(): Boolean
    /**
     * When this is false, no InfoBlock is created, likeCounterLayout stays null and
     * updateLikeCounter does nothing.
     */
    open fun showLikeCounter(): Boolean = true

    // —— View layout state ——————————————————————————————————————————————————
    private var progressLayout: CircularProgressView? = null
    /**
     * Non-null only for unavailable items; its presence also makes updateProgress skip the
     * progress circle entirely.
     */
    private var premiumIcon: CachedImageView? = null
    private var likeCounterLayout: InfoBlock? = null

    /**
     * Order matters here. Every child must be added before the ConstraintSet clones this layout,
     * premiumIcon must exist before updateProgress runs, and observers are attached only once the
     * views they refresh exist.
     */
    override fun initUI() {
        super.initUI()

        val itemRecyclerView = this
        itemRecyclerView.clipToOutline = true
        // Draws a 1-scaled-unit #DEDEDE stroke around the corner-radius background; clipToOutline
        // above clips children to that outline.
        itemRecyclerView.setStrokeBackground(cornerRadius, -1, 1.scaled(), Color.parseColor("#DEDEDE"))
        itemRecyclerView.addElevation()

        // Read once so every view built in this pass uses the same availability.
        val available    = isAvailable

        // ---- Image -----------------------------
        val imageView = CachedImageView()
        val localRes = imageIdLocal
        if (localRes != null) {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setImageDrawable(localRes)
        } else {
            imageView.loadCachedData(imageUrl, imageId, imageCacheType)
            imageView.setScale(scaleType)
        }
        imageView.clipToOutline = true
        // Tints the image for locked items so it reads as disabled.
        if (!available) imageView.setColorFilter(Color.parseColor("#803E3E3E"))
        imageView.outlineProvider = RoundOutlineProvider(2)
        itemRecyclerView.addView(imageView)

        // ---- Type icon -------------------------------
        val typeIconView = typeIcon?.let { iconRes ->
            val iv = CachedImageView(iconRes, true)
            itemRecyclerView.addView(iv)
            iv
        }

        // ---- Progress layout -------------------------------
        progressLayout = CircularProgressView(40.scaled()).also { it.markComplete() }
        progressLayout?.setVisibility(View.INVISIBLE)
        itemRecyclerView.addView(progressLayout)

        // ---- Premium-lock icon -------------------------------
        if (!available) {
            premiumIcon = CachedImageView(R.drawable.ic_circle_crown)
            itemRecyclerView.addView(premiumIcon)
        }

        // Runs after premiumIcon is set, so locked items return early and keep the circle
        // invisible.
        updateProgress()

        // ---- Badges column -------------------------------
        val level = level
        // A non-null level shows a LevelBadge; otherwise the tags list is shown, and
        // applyConstraints stretches it across the text column.
        val badgeView: View = if (level != null) {
            val badge = LevelBadge(level, 12.0f, FontWeight.REGULAR, true)
            if (!available) badge.applyDisabledStyle()
            badge
        } else {
            WordTagsLayout(tags).apply {
                setFont(FontWeight.REGULAR)
                setTextSize(12f)
            }
        }
        itemRecyclerView.addView(badgeView)

        // ---- Phrases count -------------------------------
        val phrasesCountVal = phrasesCount
        val accentList = accents
        // For example, phrasesCount 3 produces "3 " plus plural's form for 3 under phrases_plural.
        // The text shrinks to 12f whenever accents is non-null, even if that list is empty.
        val phrasesView: StyledTextView? = if (phrasesCountVal != null) {
            StyledTextView("$phrasesCountVal " + plural(phrasesCountVal, "phrases_plural")).apply {
                textSize = if (accentList != null) 12f else 14f
                setTextColor(Color.parseColor("#878787"))
                itemRecyclerView.addView(this)
            }
        } else null
        // ---- Accent flags -------------------------------
        val accentsView: AccentFlagRow? = if (accentList != null && accentList.isNotEmpty()) {
            val flagRow = AccentFlagRow(16.scaled(), accentList)
            if (!available) {
                flagRow.flagViews.forEach { flag ->
                    val matrix = ColorMatrix()
                    // Saturation 0 turns each flag grayscale for locked items.
                    matrix.setSaturation(0f)
                    flag.colorFilter = ColorMatrixColorFilter(matrix)
                }
            }
            itemRecyclerView.addView(flagRow)
            flagRow
        } else null

        // ---- Fork icon -------------------------------
        val forkIconView: CachedImageView? = if (showFork()) {
            CachedImageView(R.drawable.ic_fork, true).apply {
                setColorFilter(Color.parseColor("#878787"))
                itemRecyclerView.addView(this)
            }
        } else {
            null
        }

        // ---- Titles ---------------------------------------------
        val titleMedium  = mediumTitle
        val titleText    = regularTitle
        // Line limits depend on whether both titles exist. With both, each gets one line (medium
        // at 16f, regular at 14f); with only one, that title gets two lines at 16f.
        val mediumTitleView = titleMedium?.let { title ->
            val len2Lines = titleText != null
            StyledTextView(title, FontWeight.MEDIUM).apply {
                textSize  = 16f
                setTextColor(Color.parseColor(if (!available) "#878787" else "#111111"))
                maxLines  = if (len2Lines) 1 else 2
                ellipsize = TextUtils.TruncateAt.END
                itemRecyclerView.addView(this)
            }
        }

        val regularTitleView = titleText?.let { title ->
            StyledTextView(title).apply {
                textSize  = if (titleMedium != null) 14f else 16f
                setTextColor(Color.parseColor(if (!available) "#878787" else "#111111"))
                maxLines  = if (titleMedium != null) 1 else 2
                ellipsize = TextUtils.TruncateAt.END
                itemRecyclerView.addView(this)
            }
        }

        // ---- Bottom info line -------------------------------
        val bottomTxt    = bottomText
        // This line is always present, and the like counter is centred vertically on it.
        val bottomInfoTextView = StyledTextView(bottomTxt).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#878787"))
            itemRecyclerView.addView(this)
        }

        // ---- Like info column -------------------------------
        if (showLikeCounter()) {
            // InfoBlock receives the raw previewData; for locked items its icon and count text are
            // greyed.
            val counter = InfoBlock(16f, 24.scaled(), previewData)
            likeCounterLayout = counter
            if (!available) {
                counter.icon.setColorFilter(Color.parseColor("#B3B3B3"))
                counter.countText?.setTextColor(Color.parseColor("#878787"))
            }
            itemRecyclerView.addView(likeCounterLayout)
        }
        // ---- Constraint layout -------------------------------
        ConstraintSet().apply {
            clone(itemRecyclerView)
            applyConstraints(
                imageView,
                itemRecyclerView,
                typeIconView,
                badgeView,
                level,
                phrasesView,
                accentsView,
                forkIconView,
                mediumTitleView,
                regularTitleView,
                bottomInfoTextView,
                this
            )
            applyTo(itemRecyclerView)
        }

        // The subclass hooks run last, so observer callbacks find the progress and like views
        // already in place.
        setProgressObserver()
        setLikeObserver()

        // Only locked items get a listener. handleClick re-reads isAvailable at tap time, so it
        // runs tapCallback only if availability has since become true and otherwise opens the shop
        // popup.
        if (!available) {
            setOnClickListener {
                handleClick(itemRecyclerView, it)
            }
        }
    }

    /**
     * Register the progress observer for this item.
     * Called at the end of [initUI].
     */
    abstract fun setProgressObserver()
    abstract fun setLikeObserver()
    abstract fun resetProgressObserver()
    abstract fun resetLikeObserver()
    /**
     * The limit passed to ShopPopup when a locked item is tapped.
     */
    abstract fun limitTypeLegacy(): LimitType

    // —— Like / unlike ——————————————————————————————————————————————————
    fun updateLikeCounter() {
        // Does nothing when the like counter was never created.
        likeCounterLayout?.refresh()
    }

    /**
     * Detaches both observers as the item leaves the list, pairing with the registrations at the
     * end of initUI.
     */
    override fun itemRemovedFromRecyclerView() {
        super.itemRemovedFromRecyclerView()
        resetProgressObserver()
        resetLikeObserver()
    }

    // —— Progress update ——————————————————————————————————————————————————
    fun updateProgress() {
        // Locked items never show progress, whatever the observed value.
        if (premiumIcon != null) return
        val progress = this.progress
        val progressLayout = progressLayout ?: return
        // For example, progress 40 sets the circle to 40 and shows it. A value of 0 or below
        // resets it to 0 and hides it with INVISIBLE, so its space stays reserved.
        if (progress > 0) {
            progressLayout.setProgress(progress)
            progressLayout.visibility = View.VISIBLE
        } else {
            progressLayout.setProgress(0)
            progressLayout.visibility = View.INVISIBLE
        }
    }

    // —— Click dispatch ——————————————————————————————————————————————————
    private fun handleClick(itemRecyclerView: SubPreviewViewItem, view: View) {
        // tapCallback is cast to a no-argument function, so a callback of any other type throws
        // ClassCastException here.
        if (itemRecyclerView.isAvailable) {
            (itemRecyclerView.tapCallback as (() -> Unit))()
        } else {
            PopupManager_getInstance().showPopup(ShopPopup(itemRecyclerView.limitTypeLegacy()))
        }
    }

    // —— Constraints ———————————————————————————————————————————————————
    companion object {
        fun applyConstraints(
            imageView: CachedImageView,
            itemRecyclerView: SubPreviewViewItem,
            typeIconView: View?,
            badgeView: View,
            level: Level2?,
            phrasesView: StyledTextView?,
            accentsView: View?,
            forkIconView: CachedImageView?,
            mediumTitleView: StyledTextView?,
            regularTitleView: StyledTextView?,
            bottomInfoTextView: StyledTextView,
            constraintSetBuilder: ConstraintSet
        ) {
            constraintSetBuilder.apply {
                // image
                connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 1.scaled() + itemRecyclerView.imageStartMargin)
                connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 1.scaled())
                connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 1.scaled())
                // Height 0 with top and bottom both connected stretches the image to the card's
                // height minus 1 scaled unit at each edge, at a fixed width of 89 scaled units.
                constrainWidth(imageView.id, 89.scaled())
                constrainHeight(imageView.id, 0)

                // type icon
                if (typeIconView != null) {
                    connect(typeIconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 6.scaled())
                    connect(typeIconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 6.scaled())
                }

                // progress circle
                connect(itemRecyclerView.progressLayout!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 6.scaled())
                connect(itemRecyclerView.progressLayout!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 6.scaled())
                if (itemRecyclerView.premiumIcon != null) {
                    connect(itemRecyclerView.premiumIcon!!.id, ConstraintSet.END, itemRecyclerView.progressLayout!!.id, ConstraintSet.END)
                    connect(itemRecyclerView.premiumIcon!!.id, ConstraintSet.TOP, itemRecyclerView.progressLayout!!.id, ConstraintSet.TOP)
                    constrainWidth(itemRecyclerView.premiumIcon!!.id, 40.scaled())
                    constrainHeight(itemRecyclerView.premiumIcon!!.id, 40.scaled())
                }

                // badge
                connect(badgeView.id, ConstraintSet.START, imageView.id, ConstraintSet.END, 12.scaled())
                connect(badgeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
                // Without a level, the tag list gets width 0 between the image and the parent end,
                // so it fills the remaining row width; a LevelBadge gets no end constraint or
                // width here.
                if (level == null) {
                    connect(badgeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.scaled())
                    constrainWidth(badgeView.id, 0)
                }

                // phrases
                if (phrasesView != null) {
                    connect(phrasesView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                    // Bias 0.5 between the badge's top and bottom centres this text vertically on
                    // the badge row.
                    center(phrasesView.id, badgeView.id, ConstraintSet.TOP, 0, badgeView.id, ConstraintSet.BOTTOM, 0, 0.5f)
                }

                // accents
                accentsView?.let {
                    // Flags sit 6 scaled units before the phrase count when it exists, otherwise
                    // at the parent end.
                    if (phrasesView != null) {
                        connect(it.id, ConstraintSet.END, phrasesView.id, ConstraintSet.START, 6.scaled())
                    } else {
                        connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                    }
                    center(it.id, badgeView.id, ConstraintSet.TOP, 0, badgeView.id, ConstraintSet.BOTTOM, 0, 0.5f)
                }

                // fork icon
                forkIconView?.let {
                    if (phrasesView != null) {
                        connect(it.id, ConstraintSet.END, phrasesView.id, ConstraintSet.START, 6.scaled())
                    } else {
                        connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                    }
                    center(it.id, badgeView.id, ConstraintSet.TOP, 0, badgeView.id, ConstraintSet.BOTTOM, 0, 0.5f)
                }

                // medium title
                mediumTitleView?.let {
                    connect(it.id, ConstraintSet.START, imageView.id, ConstraintSet.END, 12.scaled())
                    connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.scaled())
                    connect(it.id, ConstraintSet.TOP, badgeView.id, ConstraintSet.BOTTOM, 8.scaled())
                    // Width 0 with start and end both connected makes the title fill the text
                    // column, so maxLines and the end ellipsis apply within that width.
                    ConstraintHelper.constrainSize(0, ConstraintSet.WRAP_CONTENT, this, it)
                }

                // regular title
                regularTitleView?.let {
                    connect(it.id, ConstraintSet.START, imageView.id, ConstraintSet.END, 12.scaled())
                    connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.scaled())
                    // The regular title sits 4 scaled units below the medium one, or 6 scaled
                    // units under the badge when it stands alone.
                    if (mediumTitleView != null) {
                        connect(it.id, ConstraintSet.TOP, mediumTitleView.id, ConstraintSet.BOTTOM, 4.scaled())
                    } else {
                        connect(it.id, ConstraintSet.TOP, badgeView.id, ConstraintSet.BOTTOM, 6.scaled())
                    }
                    ConstraintHelper.constrainSize(0, ConstraintSet.WRAP_CONTENT, this, it)
                }

                // bottom info
                connect(bottomInfoTextView.id, ConstraintSet.START, imageView.id, ConstraintSet.END, 12.scaled())
                // Only the bottom edge is anchored, so this line stays 18 scaled units above the
                // card's bottom whatever the titles' heights.
                connect(bottomInfoTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 18.scaled())
                ConstraintHelper.constrainSize(ConstraintSet.WRAP_CONTENT, ConstraintSet.WRAP_CONTENT, this, bottomInfoTextView)

                // like info
                itemRecyclerView.likeCounterLayout?.let {
                    connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8.scaled())
                    center(
                        it.id,
                        bottomInfoTextView.id,
                        ConstraintSet.TOP,
                        0,
                        bottomInfoTextView.id,
                        ConstraintSet.BOTTOM,
                        0, 0.5f
                    )
                }
            }
        }
    }

    /**
     * Sets the containing parent's params to full width and 134 scaled units tall, giving every
     * card of this class the same row height.
     */
    init {
        parent.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            134.scaled()
        )
    }
}
