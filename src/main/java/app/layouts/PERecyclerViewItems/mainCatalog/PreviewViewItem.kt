/*
 * Builds a catalog preview card entirely in code: subclasses supply the content through abstract
 * properties and state functions, and initUI turns them into child views. It adds a main image, an
 * optional type icon, a circular progress indicator, a crown when the card is unavailable, a level
 * badge or word tags, a phrase count, accent flags, a fork icon, two titles, a bottom label and a
 * like counter. Every child is added first, and then one ConstraintSet cloned from the card
 * positions them. Many of the anchors depend on which optional views exist. Progress and like
 * observers are registered at the end of initUI and removed in dealloc, while updateProgress and
 * updateLikeCounter refresh views that are already built.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Accent
import app.evsator.Level2
import app.billing.ImageCacheType
import app.billing.LimitType
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.layouts.AccentFlagRow
import app.layouts.ActivityWeightedView
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.InfoBlock
import app.layouts.ItemRecyclerView
import app.layouts.LevelBadge
import app.layouts.ScaleType
import app.layouts.SessionState
import app.layouts.StyledTextView
import app.layouts.WordTagsLayout
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import com.puzzleenglish.main.R
import localization.Strings
import app.layouts.RoundOutlineProvider

/**
 * Abstract card: the four constructor arguments go unchanged to MainCatalogBaseViewItem, and
 * subclasses supply every value the layout reads.
 */
@Keep
abstract class PreviewViewItem(
    data: Any,
    tapCallback: Any,
    parent: SessionState,
    recyclerView: ItemRecyclerView,
) : MainCatalogBaseViewItem(
    data,
    tapCallback,
    parent,
    recyclerView
) {
    /**
     * Null until initUI runs; after that it is always added but starts INVISIBLE, and only
     * updateProgress changes its visibility.
     */
    var progressLayout: CircularProgressView? = null
        private set
    /**
     * Non-null only when the card was unavailable when it was built; its presence makes
     * updateProgress do nothing.
     */
    private var premiumIcon: CachedImageView? = null
    /**
     * Set only when showLikeCounter() returns true; otherwise updateLikeCounter has nothing to
     * refresh.
     */
    private var likeCounterLayout: InfoBlock? = null

    /**
     * Stays null when regularTitle is null; the bottom label's anchor depends on it.
     */
    var regularTitleLbl: StyledTextView? = null
        private set
    /**
     * Assigned inside the apply block that creates the bottom label during initUI.
     */
    var bottomLbl: StyledTextView? = null
        private set

    //MARK: - Abstract data providers

    abstract val previewData: Any?

    abstract val imageId: String
    abstract val imageUrl: String
    abstract val imageCacheType: ImageCacheType

    /**
     * When non-null, the image is drawn from this local drawable with FIT_CENTER, and imageUrl,
     * imageId and imageCacheType are not used.
     */
    open val imageIdLocal: Int? get() = null

    /**
     * Null means no type icon view is created or constrained.
     */
    abstract val typeIcon: Int?

    abstract val phrasesCount: Int?
    abstract val accents: List<Accent>?

    abstract val mediumTitle: String?
    abstract val regularTitle: String?
    abstract val regularTitleMaxLines: Int?

    abstract val bottomText: String

    /**
     * A non-null level shows a LevelBadge, and tags are then ignored entirely.
     */
    abstract val level: Level2?

    open val tags: List<String> get() = emptyList()

    /**
     * Read by updateProgress: values above 0 show the indicator, while 0 or negative values hide
     * it and reset it to 0.
     */
    abstract val progress: Int

    /**
     * Passed to setDimensionRatio on the main image; when null, the image size comes only from its
     * edge constraints.
     */
    abstract val imageAspectRatio: String?
    abstract val imageTopMargin:   Int
    /**
     * Weight given to the spacer view whose top edge bounds the bottom of the main image.
     */
    abstract val imageHeightPercent: Float

    //MARK: - Abstract state

    abstract fun isAvailable(): Boolean
    /**
     * Passed to ShopPopup when an unavailable card is tapped.
     */
    abstract fun limitTypeLegacy(): LimitType

    /**
     * Controls whether the grey fork icon is created.
     */
    abstract fun showFork(): Boolean
    /**
     * Controls whether the like counter is created and laid out.
     */
    abstract fun showLikeCounter(): Boolean

    /**
     * Observer pairs: the set functions are called at the end of initUI, and the reset functions
     * are called in dealloc.
     */
    abstract fun setProgressObserver()
    abstract fun resetProgressObserver()
    abstract fun setLikeObserver()
    abstract fun resetLikeObserver()

    /**
     * True gives the image rounded corners and its own elevation; false clips it with
     * RoundOutlineProvider(1) instead.
     */
    abstract fun imageAllCornersRounded(): Boolean

    /**
     * Runs the base teardown first, then detaches both observers that initUI registered.
     */
    override fun dealloc() {
        super.dealloc()

        resetProgressObserver()
        resetLikeObserver()
    }

    //MARK: - UI

    override fun initUI() {
        // Base UI is set up before the card styles itself and adds its children.
        super.initUI()
        
        // Единый стиль UI
        setStrokeBackground(this, AppTypography.textScale, Color.WHITE, AppTypography.scaled(1), Color.parseColor("#DEDEDE"))
        addElevation(this)

        // With no preview data, the card keeps its background and elevation but gets no children,
        // no constraints, no observers and no click listener.
        val previewData = this.previewData ?: return

        // Read once, so the greyed styling is fixed at build time; the click listener checks
        // availability again when tapped.
        val isAvailable = isAvailable()

        // Clips child views to the card's outline.
        clipToOutline = true

        // MARK: Главная картинка
        val mainImage = CachedImageView().apply {
            // Local drawable branch; the else branch loads the image through the cache by URL, id
            // and type and uses center crop.
            if (imageIdLocal != null) {
                setScaleType(ImageView.ScaleType.FIT_CENTER)
                setImageDrawable(imageIdLocal!!)
            } else {
                setScale(ScaleType.CENTER_CROP)
                loadCachedData(url = imageUrl, id = imageId, type = imageCacheType)
            }
            clipToOutline = true
            if (!isAvailable)
                // An unavailable card gets a semi-transparent dark tint over its image.
                setColorFilter(Color.parseColor("#803E3E3E"))
            if (imageAllCornersRounded()) {
                setCornerRadiusAndColor(this, AppTypography.textScale, Color.WHITE)
                addElevation(this)
            }
            else
                outlineProvider = RoundOutlineProvider(1)
        }
        addView(mainImage)

        // MARK: Контейнер с иконкой типа тренировки слов (задается constraint к родителю)
        val typeIconLayout = typeIcon?.let {
            CachedImageView(it, true).apply {
                // Raised above the main image so the icon draws on top of it.
                z = 10f
            }
            .also {
                addView(it)
            }
        }

        // Контейнер с круговым прогрессом (задается constraint к родителю)
        progressLayout = CircularProgressView(AppTypography.scaled(40)).apply {
            // Built in its completed state but hidden straight away; updateProgress decides the
            // real value and visibility.
            markComplete()
        }
        .also {
            // INVISIBLE rather than GONE keeps the view at its size, so the crown anchored to it
            // stays in place.
            it.visibility = android.view.View.INVISIBLE
            addView(it)
        }

        // MARK: Контейнер с lock-превью (задается constraint к progressLayout)
        if (!isAvailable) {
            // The crown exists only for cards that were unavailable at build time.
            val lockPreviewLayout = CachedImageView(R.drawable.ic_circle_crown)
            addView(lockPreviewLayout)
            premiumIcon = lockPreviewLayout
        }

        // Update progress
        updateProgress()

        // MARK: Контейнер с тегами тренировки слов или уровнем (задается constraint к mainImage)
        val rawLevel = level
        val rawTags = tags
        // The level badge takes priority; the run fallback builds word tags only when level is
        // null.
        val tagsContainer = rawLevel?.let {
            app.layouts.LevelBadge(it, 12f, FontWeight.REGULAR, true).apply {
                if (!isAvailable) {
                    applyDisabledStyle()
                }
                this@PreviewViewItem.addView(this)
            }
        }
        ?: run {
            // An empty tag list produces no container, so the titles anchor to the image instead.
            rawTags.takeIf { it.isNotEmpty() }?.let { tags_ ->
                app.layouts.WordTagsLayout(tags_).apply {
                    setFont(FontWeight.REGULAR)
                    setTextSize(12f)
                    this@PreviewViewItem.addView(this)
                }
            }
        }

        // MARK: Метка с кол-вом фраз в шаблоне (задается constraint к tagsContainer)
        val rawPhrasesCount = phrasesCount
        val rawAccents = accents
        // With a count of 5, the text is "5 " followed by the plural form that Strings.pluralize
        // returns for 5.
        val phrasesLbl = rawPhrasesCount?.let {
            StyledTextView(
                "$it ${Strings.pluralize(it, "phrases_plural")}"
            ).apply {
                // Uses the smaller size whenever accents is non-null, even if the list is empty
                // and no flags are shown.
                textSize = if (rawAccents != null) 12f else 14f
                setTextColor(Color.parseColor("#878787"))
                this@PreviewViewItem.addView(this)
            }
        }

        // MARK: Иконки с флагами акцентов
        val flagsLayout = rawAccents?.takeIf { it.isNotEmpty() }?.let {
            AccentFlagRow(
                height = AppTypography.scaled(16),
                accents = it
            ).apply {
                if (!isAvailable) {
                    // Unavailable cards show each flag with zero saturation, which makes it
                    // greyscale.
                    for (flag in flagViews) {
                        flag.colorFilter = ColorMatrixColorFilter(
                            ColorMatrix().apply { setSaturation(0f) }
                        )
                    }
                }
                this@PreviewViewItem.addView(this)
            }
        }

        // MARK: Иконка форка

        val forkLayout = if (showFork()) {
            // The fork icon is tinted with the same grey as the secondary labels.
            CachedImageView(R.drawable.ic_fork, true).apply {
                setColorFilter(Color.parseColor("#878787"))
                this@PreviewViewItem.addView(this)
            }
        }
        else null

        // MARK: Метка с основным названием
        val rawMediumTitle = this.mediumTitle
        val rawRegularTitle = this.regularTitle

        // With a regular title below it, the medium title gets 1 line; without one it gets 2.
        val mediumTitleLbl = rawMediumTitle?.let {
            StyledTextView(it, FontWeight.MEDIUM).apply {
                textSize = 16f
                setTextColor(if (isAvailable) Color.parseColor("#111111") else Color.parseColor("#878787"))
                maxLines = if (rawRegularTitle != null) 1 else 2
                ellipsize = TextUtils.TruncateAt.END
                this@PreviewViewItem.addView(this)
            }
        }

        // MARK: Метка с описанием
        regularTitleLbl = rawRegularTitle?.let {
            StyledTextView(it).apply {
                textSize = if (rawMediumTitle != null) 14f else 16f
                setTextColor(if (isAvailable) Color.parseColor("#111111") else Color.parseColor("#878787"))
                // An explicit regularTitleMaxLines wins; otherwise it is 1 line under a medium
                // title and 2 lines when it stands alone.
                maxLines = regularTitleMaxLines ?: if (rawMediumTitle != null) 1 else 2
                ellipsize = TextUtils.TruncateAt.END
                this@PreviewViewItem.addView(this)
            }
        }

        // MARK: Метка с текстом в левом нижнем углу
        val bottomLbl_ = StyledTextView(bottomText).apply {
            textSize = 14f
            bottomLbl = this
            setTextColor(Color.parseColor("#878787"))
            this@PreviewViewItem.addView(this)
        }

        // MARK: Счетчик лайков
        if (showLikeCounter()) {
            // The counter receives previewData directly and reads its count from it; refresh()
            // re-reads it later.
            likeCounterLayout = InfoBlock(
                iconSize = 16f,
                minHeight = AppTypography.scaled(24),
                previewData = previewData
            ).apply {
                if (!isAvailable) {
                    iconView.setColorFilter(Color.parseColor("#B3B3B3"))
                    countText?.setTextColor(Color.parseColor("#878787"))
                }
                this@PreviewViewItem.addView(this)
            }
        }

        // Распорка под картинкой, задает долю высоты imageHeightPercent
        val greedyStretch = ActivityWeightedView(imageHeightPercent)
        addView(greedyStretch)

        // Настраиваем размеры и отношения
        val cs = ConstraintSet().apply {
            // Cloned after every addView so the set covers all children; applyTo then replaces
            // their layout params.
            clone(this@PreviewViewItem)
            // Основная картинка
            connect(mainImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(1))
            connect(mainImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(1))
            connect(
                mainImage.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                AppTypography.scaled(1) + imageTopMargin
            )
            connect(mainImage.id, ConstraintSet.BOTTOM, greedyStretch.id, ConstraintSet.TOP)
            // Height 0 means match constraints, so the image spans from the parent top margin down
            // to the spacer's top.
            constrainHeight(mainImage.id, 0) // Задаем констрейнтом, чтобы использовать TOP/BOTTOM
            // Both branches use match-constraints width; the aspect ratio is applied only when one
            // is given.
            if (imageAspectRatio == null) {
                constrainWidth(mainImage.id, 0)
            } else {
                constrainWidth(mainImage.id, 0)
                setDimensionRatio(mainImage.id, imageAspectRatio)
            }

            // Контейнер с иконкой типа тренировки слов
            typeIconLayout?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
                connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(8))
            }

            // Контейнер с круговым прогрессом
            connect(progressLayout!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
            connect(progressLayout!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(8))

            // Контейнер с изображением крона
            premiumIcon?.let { premiumIcon ->
                connect(premiumIcon.id, ConstraintSet.END, progressLayout!!.id, ConstraintSet.END)
                connect(premiumIcon.id, ConstraintSet.TOP, progressLayout!!.id, ConstraintSet.TOP)

                constrainWidth(premiumIcon.id, AppTypography.scaled(40))
                constrainHeight(premiumIcon.id, AppTypography.scaled(40))
            }

            // Контейнер с тегами слов или уровнем
            tagsContainer?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
                connect(it.id, ConstraintSet.TOP, mainImage.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
            }

            // Метка с кол-вом фраз, по вертикали по центру контейнера с тегами
            phrasesLbl?.let { label ->
                connect(label.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
                tagsContainer?.let {
                    // Centered vertically on the tags container with bias 0.5; without a container
                    // the label has only its horizontal constraint.
                    center(label.id, it.id, ConstraintSet.TOP, 0, it.id, ConstraintSet.BOTTOM, 0, 0.5f)
                }
            }

            // Иконки с флагами стран — левее метки с кол-вом фраз (или у правого края с отступом 8)
            flagsLayout?.let { flagsView ->
                if (phrasesLbl != null) {
                    // The flags sit 6 units left of the phrase count, or 8 units from the right
                    // edge when there is no count.
                    connect(flagsView.id, ConstraintSet.END, phrasesLbl.id, ConstraintSet.START, AppTypography.scaled(6))
                } else {
                    connect(flagsView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
                }
                tagsContainer?.let { tags ->
                    center(flagsView.id, tags.id, ConstraintSet.TOP, 0, tags.id, ConstraintSet.BOTTOM, 0, 0.5f)
                }
            }

            // Иконка форка — там же где и флаги
            forkLayout?.let { forkView ->
                if (phrasesLbl != null) {
                    // The fork uses the same anchors as the flags, so both share that slot.
                    connect(forkView.id, ConstraintSet.END, phrasesLbl.id, ConstraintSet.START, AppTypography.scaled(6))
                } else {
                    connect(forkView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
                }
                tagsContainer?.let { tags ->
                    center(forkView.id, tags.id, ConstraintSet.TOP, 0, tags.id, ConstraintSet.BOTTOM, 0, 0.5f)
                }
            }

            // Метка с основным названием
            mediumTitleLbl?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
                // The medium title sits 6 below the tags container, or 12 below the image when
                // there is no container.
                if (tagsContainer != null) {
                    connect(it.id, ConstraintSet.TOP, tagsContainer.id, ConstraintSet.BOTTOM, AppTypography.scaled(6))
                } else {
                    connect(it.id, ConstraintSet.TOP, mainImage.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
                }
                constrainWidth(it.id, 0)
                constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
            }

            // Метка с описанием
            this@PreviewViewItem.regularTitleLbl?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
                // The regular title anchors to the first view that exists: the medium title (4),
                // the tags container (6), or the image (12).
                if (mediumTitleLbl != null) {
                    connect(it.id, ConstraintSet.TOP, mediumTitleLbl.id, ConstraintSet.BOTTOM, AppTypography.scaled(4))
                } else if (tagsContainer != null) {
                    connect(it.id, ConstraintSet.TOP, tagsContainer.id, ConstraintSet.BOTTOM, AppTypography.scaled(6))
                } else {
                    connect(it.id, ConstraintSet.TOP, mainImage.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
                }
                constrainWidth(it.id, 0)
                constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
            }

            // Метка с текстом в левом нижнем углу
            connect(bottomLbl_.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
            // The bottom label follows the regular title only when there is a regular title and no
            // tags container; otherwise it is pinned 18 above the card's bottom.
            if (this@PreviewViewItem.regularTitleLbl != null && tagsContainer == null) {
                connect(bottomLbl_.id, ConstraintSet.TOP, this@PreviewViewItem.regularTitleLbl!!.id, ConstraintSet.BOTTOM, AppTypography.scaled(6))
            } else {
                connect(bottomLbl_.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(18))
            }
            constrainWidth(bottomLbl_.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(bottomLbl_.id, ConstraintSet.WRAP_CONTENT)

            // Счетчик лайков, по вертикали по центру нижней метки
            likeCounterLayout?.let { lcl ->
                connect(lcl.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))

                // The like counter is centered vertically on the bottom label and pinned to the
                // right edge.
                center(lcl.id, bottomLbl_.id, ConstraintSet.TOP, 0, bottomLbl_.id, ConstraintSet.BOTTOM, 0, 0.5f)
            }
        }

        // Applies every constraint at once; this must come after all the connect calls above.
        cs.applyTo(this)

        // Наблюдаем за прогрессом и лайками
        setProgressObserver()
        // Observers start only after the views and constraints exist.
        setLikeObserver()

        // Устанавливаем обработчик нажатия
        if (!isAvailable) {
            // The listener is attached only to cards that were unavailable at build time. It
            // checks isAvailable() again on tap: if the card has become available it calls
            // tapCallback, which must be a () -> Unit or the cast throws; otherwise it opens the
            // shop popup.
            setOnClickListener {
                if (isAvailable()) {
                    @Suppress("UNCHECKED_CAST")
                    (tapCallback as () -> Unit).invoke()
                }
                else {
                    PopupManager_getInstance().showPopup(ShopPopup(limitTypeLegacy()))
                }
            }
        }
    }

    /**
     * Does nothing when the card has no like counter.
     */
    fun updateLikeCounter() {
        likeCounterLayout?.refresh()
    }

    /**
     * Skipped while the crown exists, so locked cards never show progress. For example, a progress
     * of 40 sets the value and shows the indicator, and a progress of 0 sets it to 0 and hides it.
     */
    fun updateProgress() {
        // Update progress
        if (premiumIcon == null) {
            val progress = this.progress
            if (progress > 0) {
                progressLayout?.setProgress(progress)
                progressLayout?.visibility = android.view.View.VISIBLE
            } else {
                progressLayout?.setProgress(0)
                progressLayout?.visibility = android.view.View.INVISIBLE
            }
        }
    }
}
