/*
 * Renders one dictionary collection tile in the main catalog, reading its title, word or phrase
 * count, cover, level and progress from a DictionaryCollectionPreview. When the preview has no
 * in-dictionary id, a toggle button is laid over the progress area. Clicking it asks
 * DictionaryRepository to add the collection while touch is blocked behind a loader. initUI
 * subscribes to the repository's stateLock so the labels and button refresh on each change, and
 * dealloc unsubscribes. When the data carries one fixed collection id, previewData is null and the
 * tile is built instead as a plus circle with a localized create-new-collection label.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import android.graphics.Color
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.fragments.BaseFragment
import app.layouts.ActivityWeightedView
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.billing.AppActions
import app.billing.ImageCacheType
import app.billing.LimitType
import app.buttons.DictionaryToggleButton
import com.puzzleenglish.main.R
import app.evsator.Accent
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.evsator.Level2 as Level
import constraints.centerInParent
import app.ui.util.AbstractDecoder.Companion.getCollectionIconRes
import app.ui.util.AbstractDecoder.Companion.getConfig
import styling.TextStyler
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import localization.Strings

@Keep
class DictionaryCollectionViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : PreviewViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * Holds the add button currently on screen, or null when there is none; showAddButton and
     * removeAddButton keep this field and the view tree in step.
     */
    private var addButton: DictionaryToggleButton? = null
    /**
     * Detaches the add button if there is one and makes the progress layout visible again, so the
     * tile returns to its plain progress state.
     */
    private fun removeAddButton() {
        val addButton = addButton
        if (addButton != null) {
            removeView(addButton)
        }
        this.addButton = null
        progressLayout?.visibility = View.VISIBLE
    }


    override fun imageAllCornersRounded(): Boolean {
        return false
    }

    private fun showAddButton() {
        // Clearing first lets the stateLock observer call this repeatedly without stacking
        // duplicate buttons.
        removeAddButton()
        val previewData = previewData
        // The button appears only for collections without an in-dictionary id; otherwise the tile
        // keeps the visible progress layout left by removeAddButton.
        if (previewData is DictionaryCollectionPreview && !previewData.hasInDictionaryId()) {
            val progressLayout = progressLayout
            if (progressLayout != null) {
                // INVISIBLE rather than GONE keeps the progress layout's bounds, and the button is
                // centered on those bounds below.
                progressLayout.visibility = View.INVISIBLE
                val addButton = DictionaryToggleButton(AppTypography.scaled(40))
                this@DictionaryCollectionViewItem.addButton = addButton
                // When the config setting is off, the button is INVISIBLE rather than GONE, so it
                // still takes its place in the layout.
                addButton.visibility = if (getConfig().settings.isEnabled()) View.VISIBLE else View.INVISIBLE
                addButton.setOnTouchListener(null)
                addButton.setOnClickListener {
                    // The top fragment is resolved once, at click time, and captured by all three
                    // callbacks, so the loader shown here is the one they remove.
                    val fragment = AppActions.activity?.supportFragmentManager?.let { Strings.topFragment(it) } as? BaseFragment
                    // Touch stays disabled until one of the callbacks below runs, and each of them
                    // re-enables it.
                    AppActions.activity?.touchEnabled = false
                    fragment?.showLoader()
                    DictionaryRepository.instance.addCollection(
                        previewData,
                        weakCallback {
                            // Only this callback removes the button, which brings the progress
                            // layout back; a later state change reruns showAddButton, which only
                            // shows a button again if the preview still lacks an in-dictionary id.
                            removeAddButton()
                            AppActions.activity?.touchEnabled = true
                            fragment?.removeLoader()
                        },
                        weakCallback {
                            AppActions.activity?.touchEnabled = true
                            fragment?.removeLoader()
                        },
                        weakCallback {
                            AppActions.activity?.touchEnabled = true
                            fragment?.removeLoader()
                            // Besides restoring input and removing the loader, this callback opens
                            // the shop popup for the dictionary limit.
                            PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
                        }
                    )
                }
                // The button must already be a child of this layout when applyTo runs, because
                // applyTo sets constraints only on this layout's children.
                addView(addButton)

                // Center the add button over the progress layout
                val cs = ConstraintSet()
                cs.clone(this)
                // These two center calls tie the button's start and end, and then its top and
                // bottom, to the same edges of the progress layout with bias 0.5, which places it
                // in the middle on both axes.
                cs.center(addButton.id, progressLayout.id, 6, 0, progressLayout.id, 7, 0, 0.5f)
                cs.center(addButton.id, progressLayout.id, 3, 0, progressLayout.id, 4, 0, 0.5f)
                cs.applyTo(this)
            }
        }
    }

    /**
     * Removes the stateLock observer that initUI registers, so every registration is paired with
     * this removal.
     */
    override fun dealloc() {
        super.dealloc()
        DictionaryRepository.instance.stateLock.removeObserver(this)
    }

    override val tabletCellHeightRatio: Float get() {
        return 0.963f
    }

    override val tabletCellMinHeight: Int get() {
        return AppTypography.scaled(250)
    }

    override fun limitTypeLegacy(): LimitType {
        return LimitType.DICTIONARY
    }

    override fun showFork(): Boolean {
        return false
    }

    override val regularTitleMaxLines: Int get() {
        return 2
    }

    override val imageAspectRatio: String? get() {
        return null
    }

    override fun showLikeCounter(): Boolean {
        return false
    }

    override fun setProgressObserver() {

    }

    override val imageCacheType: ImageCacheType get() {
        return ImageCacheType.DICTIONARY_COLLECTION_PREVIEW_IMAGE
    }

    override fun setLikeObserver() {

    }

    override val phrasesCount: Int? get() {
        return null
    }

    /**
     * Example: a count of 12 on a PHRASES collection yields "12 " followed by Strings.plural(12,
     * "phrases_plural"); any other type uses "words_plural".
     */
    override val bottomText: String get() {
        val preview = previewData as DictionaryCollectionPreview
        val count = preview.count
        return "" + count + " " + Strings.plural(count, if (preview.type === CollectionType.PHRASES) "phrases_plural" else "words_plural")
    }

    override val typeIcon: Int? get() {
        return null
    }

    override fun resetProgressObserver() {

    }

    override val progress: Int get() {
        val preview = previewData as DictionaryCollectionPreview
        return preview.progress
    }

    override fun resetLikeObserver() {

    }

    override val imageUrl: String get() {
        val preview = previewData as DictionaryCollectionPreview
        return preview.cover
    }

    override val regularTitle: String get() {
        val preview = previewData as DictionaryCollectionPreview
        return preview.getCapitalizedTitle()
    }

    override val imageId: String get() {
        val preview = previewData as DictionaryCollectionPreview
        return preview.id.toString()
    }

    override val phoneCellWidth: Int get() {
        return AppTypography.scaled(216)
    }

    override val level: Level? get() {
        val preview = previewData as DictionaryCollectionPreview
        return preview.level
    }

    /**
     * Returns null for one fixed collection id, and that null makes initUI build the
     * create-new-collection tile instead of a preview tile.
     */
    override val previewData: Any?
        get() {
            val data = data as DictionaryCollectionPreview
            return if (data.getCollectionId() == "roit874c5ihwefnuj8fh") {
                null
            } else data
        }

    override val phoneCellHeight: Int get() {
        return AppTypography.scaled(208)
    }

    override val accents: List<Accent>? get() {
        return null
    }

    /**
     * Only root collections get a local icon resource, looked up by their image name; every other
     * collection returns null here.
     */
    override val imageIdLocal: Int? get() {
        val preview = previewData as DictionaryCollectionPreview
        return if (preview.isRoot()) getCollectionIconRes(preview.image ?: "") else null
    }

    override fun isAvailable(): Boolean {
        val preview = previewData as DictionaryCollectionPreview
        return preview.isAccessible()
    }

    override val imageHeightPercent: Float get() {
        return 0.5336f
    }

    override val mediumTitle: String? get() {
        return null
    }

    override val imageTopMargin: Int get() {
        return 0
    }

    /**
     * Branches on previewData: a real preview gets the add button and a stateLock observer, while
     * the fixed id gets the placeholder layout.
     */
    override fun initUI() {
        super.initUI()
        if (previewData != null) {
            showAddButton()
            // On each repository state change, the count and title labels are re-read from the
            // preview and the add button is re-evaluated.
            DictionaryRepository.instance.stateLock.addObserver(
                this,
                weakCallback {
                    bottomLbl?.text = bottomText
                    regularTitleLbl?.text = regularTitle
                    showAddButton()
                }
            )
        } else {
            // The placeholder is a white circle 48 units across (scaled), whose corner radius is
            // half its side, 24 scaled, with a tinted plus icon centered inside.
            val normalSize = AppTypography.scaled(48)
            val addBtn = LineContainerLayout(normalSize, normalSize)
            addBtn.setCornerRadiusAndColor(normalSize / 2f, Color.WHITE)
            addBtn.addElevation()
            addView(addBtn)
            val add = CachedImageView(R.drawable.pe_ic_plus, true)
            add.setColorFilter(Color.parseColor("#3E59B9"))
            addBtn.addView(add)
            centerInParent(addBtn, add)

            val addLbl = StyledTextView(Strings.localized("create_new_collection"), FontWeight.MEDIUM)
            TextStyler.style(16f, 4, addLbl, "#111111")
            addView(addLbl)

            val bottomLine = ActivityWeightedView(0.5f)
            addView(bottomLine)

            // The circle is centered horizontally in the parent, with its bottom 4 scaled units
            // above bottomLine; the label sits 4 scaled units below bottomLine.
            val cs = ConstraintSet()
            cs.clone(this)

            cs.centerHorizontally(addBtn.id, 0)
            cs.connect(addBtn.id, 4, bottomLine.id, 3, AppTypography.scaled(4))

            cs.connect(addLbl.id, 6, 0, 6, AppTypography.scaled(20))
            cs.connect(addLbl.id, 7, 0, 7, AppTypography.scaled(20))
            cs.connect(addLbl.id, 3, bottomLine.id, 4, AppTypography.scaled(4))
            // A width of 0 lets the label stretch between the parent edges, minus the 20-unit
            // scaled margins set above.
            cs.constrainWidth(addLbl.id, 0)

            cs.applyTo(this)
        }
    }
}
