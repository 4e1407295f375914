/*
 * Renders one card in a dictionary collection list. For a DictionaryCollectionPreview it shows a
 * square image, a title and word-count block, a progress ring and, while the collection has no
 * in-dictionary id, an add button with a crown overlay for inaccessible collections; otherwise it
 * shows a "create new collection" card with a round plus button. initUI builds the views, then
 * updateInfo fills the labels and decides between the button and the ring, and a repository
 * observer reruns updateInfo until dealloc removes it. A click on the add button disables touch,
 * shows the top fragment's loader and calls addCollection with three callbacks, each of which
 * restores both.
 */
package app.layouts.PERecyclerViewItems.telteRen

import text.StringFormatter
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.EvsaTor.DictionaryRepository
import app.billing.AppActions
import app.billing.ImageCacheType
import app.billing.LimitType
import app.buttons.DictionaryToggleButton
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import localization.Strings

/**
 * addButton, crown, progressLayout, countLbl and title are shared between initUI, showAddButton,
 * removeAddButton and the update methods, which read them as nullable and skip work when they are
 * unset.
 */
@Keep
class DictionaryCollectionSubViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * addButton and crown are non-null only between a showAddButton that placed them and the next
     * removeAddButton, which removes and clears both.
     */
    private var addButton: DictionaryToggleButton? = null
    private var crown: CachedImageView? = null
    private var countLbl: StyledTextView? = null
    /**
     * Set only in the preview branch of initUI; showAddButton returns early while it is null, so
     * the create-new card never gets an add button.
     */
    private var progressLayout: CircularProgressView? = null
    private var title: StyledTextView? = null

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card fills the row's width and sizes
        // its height to its content.
        parent.layoutParams = ViewGroup.LayoutParams(-1, -2)
    }

    companion object {
        /**
         * The success callback removes the button; both failure callbacks keep it so the user can
         * try again, and the shop variant also opens the shop popup.
         */
        private fun onAddButtonClicked(
            preview: DictionaryCollectionPreview,
            item: DictionaryCollectionSubViewItem,
            view: View
        ) {
            val activity = AppActions.activity
            // The safe cast gives null when the top fragment is not a BaseFragment, and then every
            // loader call here and in the callbacks is skipped.
            val lifecycle = activity?.supportFragmentManager?.let { fm -> Strings.findTopFragment(fm) } as? BaseFragment
            // Touch stays disabled until the repository calls one of the three callbacks, each of
            // which turns it back on.
            AppActions.activity?.touchEnabled = false
            lifecycle?.showLoader()
            DictionaryRepository.instance.addCollection(
                preview,
                item.weakCallback { DictionaryCollectionSubViewItem.onAddCollectionSucceeded(item, lifecycle) },
                item.weakCallback { DictionaryCollectionSubViewItem.onAddCollectionFailed(lifecycle) },
                item.weakCallback { DictionaryCollectionSubViewItem.onAddCollectionFailedShowShop(lifecycle) }
            )
        }

        private fun onAddCollectionFailed(lifecycle: BaseFragment?) {
            AppActions.activity?.touchEnabled = true
            lifecycle?.removeLoader()
        }

        private fun onAddCollectionSucceeded(item: DictionaryCollectionSubViewItem, lifecycle: BaseFragment?) {
            // removeAddButton also makes the progress ring visible, so the ring takes the button's
            // place after a successful add.
            item.removeAddButton()
            AppActions.activity?.touchEnabled = true
            lifecycle?.removeLoader()
        }

        private fun onAddCollectionFailedShowShop(lifecycle: BaseFragment?) {
            AppActions.activity?.touchEnabled = true
            lifecycle?.removeLoader()
            PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
        }

        private fun onInfoUpdated(item: DictionaryCollectionSubViewItem) {
            item.updateInfo()
        }
    }

    /**
     * Null whenever data is not a DictionaryCollectionPreview; initUI then builds the create-new
     * card.
     */
    private val previewData: DictionaryCollectionPreview?
        get() = super.data as? DictionaryCollectionPreview

    override fun dealloc() {
        super.dealloc()
        // Removes the stateLock observer that initUI registers for preview cards.
        DictionaryRepository.instance.stateLock.removeObserver(this)
    }

    override fun initUI() {
        super.initUI()
        setCornerRadiusAndColor(this, AppTypography.getTextScale(), -0x1)
        addElevation(this)
        val data = previewData
        // A null preview or this one collection id gets the create-new card instead of a
        // collection card.
        if (data != null && data.getCollectionId() != "roit874c5ihwefnuj8fh") {
            setClipToOutline(true)
            // For an inaccessible collection the image is dimmed, the title is greyed and
            // showAddButton adds a crown.
            val isElite = data.isAccessible()
            val image = CachedImageView()
            // Root collections use an icon chosen by image name, with a null name passed as an
            // empty string; all others load the cover through the image cache keyed by id.
            if (data.isRoot()) {
                val string: String = data.image ?: ""
                image.setImageDrawable(AbstractDecoder.getCollectionIconRes(string))
                setCornerRadiusAndColor(image, AppTypography.getTextScale(), -0xc0804)
            } else {
                image.loadCachedData(
                    data.cover,
                    data.id.toString(),
                    ImageCacheType.DICTIONARY_COLLECTION_PREVIEW_IMAGE
                )
                setCornerRadius(image, AppTypography.getTextScale())
            }
            image.setClipToOutline(true)
            if (!isElite) {
                image.setColorFilter(0x803E3E3E.toInt())
            }
            addView(image)
            val description = createDescriptionLayout()
            // progressLayout is built before the constraints because the description's end is
            // anchored to its start.
            val progressLayout = CircularProgressView(AppTypography.scaled(48))
            this.progressLayout = progressLayout
            progressLayout.setProgress(data.progress)
            // INVISIBLE, so the view keeps its space for the description's end anchor and for
            // centering the add button.
            progressLayout.visibility = View.INVISIBLE
            addView(progressLayout)
            val constraints = ConstraintSet()
            constraints.clone(this)
            // In ConstraintSet, 6/7/3/4 are START/END/TOP/BOTTOM and 0 is the parent. The image is
            // pinned to start, top and bottom with a scaled 6 margin, and width 0 (match
            // constraint) with a 1:1 ratio and height scaled(80) makes it a scaled(80) square.
            constraints.connect(image.id, 6, 0, 6, AppTypography.scaled(6))
            constraints.connect(image.id, 3, 0, 3, AppTypography.scaled(6))
            constraints.connect(image.id, 4, 0, 4, AppTypography.scaled(6))
            constraints.constrainWidth(image.id, 0)
            constraints.constrainHeight(image.id, AppTypography.scaled(80))
            constraints.setDimensionRatio(image.id, "1:1")
            // The description stretches (width 0) from the image's end plus column spacing to the
            // progress ring's start, centred vertically.
            constraints.connect(description.id, 6, image.id, 7, AppTypography.getColumnSpacing())
            constraints.centerVertically(description.id, 0)
            constraints.constrainWidth(description.id, 0)
            val layout = this.progressLayout
            if (layout != null) {
                constraints.connect(description.id, 7, layout.id, 6)
                constraints.connect(layout.id, 7, 0, 7, AppTypography.getColumnSpacing())
                constraints.centerVertically(layout.id, 0)
            } else {
                constraints.connect(description.id, 7, 0, 7, AppTypography.getColumnSpacing())
            }
            constraints.applyTo(this)
            // This must run after progressLayout is assigned, because showAddButton returns early
            // without it.
            updateInfo()
            // The callback calls onInfoUpdated, which reruns updateInfo so the count, title and
            // add button follow repository changes.
            DictionaryRepository.instance.stateLock.addObserver(this, weakCallback {
                onInfoUpdated(this)
            })
        } else {
            var label = StyledTextView(Strings.getString("create_new_collection"), FontWeight.MEDIUM)
            label.setTextSize(16.0f)
            label.setTextColor(-0xeeeeef)
            addView(label)
            var i = AppTypography.scaled(48)
            // A scaled(48) square with corner radius i / 2 (24 for i = 48 unscaled) is drawn as a
            // circle.
            var spacing = LineContainerLayout(i, i)
            setCornerRadiusAndColor(spacing, i.toFloat() / 2.0f, -0x1)
            addElevation(spacing)
            addView(spacing)
            var image = CachedImageView(R.drawable.pe_ic_plus, true)
            image.setColorFilter(-0xc1a647)
            spacing.addView(image)
            AbstractDecoder.constrainTopAndBottom(spacing, image)
            val constraints = ConstraintSet()
            constraints.clone(this)
            // The label runs from the start to the circle's start; the circle's scaled 22 top and
            // bottom margins set the card's height, and the label is centred within it.
            constraints.connect(label.id, 6, 0, 6, AppTypography.getColumnSpacing())
            constraints.connect(label.id, 7, spacing.id, 6, AppTypography.getColumnSpacing())
            constraints.centerVertically(label.id, 0)
            constraints.constrainWidth(label.id, 0)
            constraints.constrainHeight(label.id, -2)
            constraints.connect(spacing.id, 7, 0, 7, AppTypography.getColumnSpacing())
            constraints.connect(spacing.id, 3, 0, 3, AppTypography.scaled(22))
            constraints.connect(spacing.id, 4, 0, 4, AppTypography.scaled(22))
            constraints.applyTo(this)
        }
    }

    /**
     * Only called from the preview branch of initUI, where previewData is non-null, so the !!
     * holds. The layout is added to this item before it is returned, so the caller can constrain
     * it by id.
     */
    private fun createDescriptionLayout(): LineContainerLayout {
        val data = previewData!!
        val isElite = data.isAccessible()
        val layout = LineContainerLayout(height = -2)
        addView(layout)
        val textView = StyledTextView(data.getCapitalizedTitle())
        this.title = textView
        textView.setTextSize(16.0f)
        var i = -0xeeeeef
        if (!isElite) {
            i = -0x787879
        }
        textView.setTextColor(i)
        // The title may wrap to two lines and the count is kept to one, each ending in an ellipsis
        // when too long.
        textView.setMaxLines(2)
        textView.setEllipsize(TextUtils.TruncateAt.END)
        layout.addView(textView)
        val countLbl = StyledTextView()
        this.countLbl = countLbl
        countLbl.setTextSize(14.0f)
        countLbl.setMaxLines(1)
        countLbl.setEllipsize(TextUtils.TruncateAt.END)
        countLbl.setTextColor(-0x787879)
        layout.addView(countLbl)
        val constraints = ConstraintSet()
        constraints.clone(layout)
        constraints.connect(textView.id, 6, 0, 6)
        constraints.connect(textView.id, 7, 0, 7)
        constraints.connect(textView.id, 3, 0, 3)
        constraints.constrainWidth(textView.id, 0)
        constraints.constrainHeight(textView.id, -2)
        constraints.connect(countLbl.id, 6, 0, 6)
        constraints.connect(countLbl.id, 7, 0, 7)
        constraints.constrainWidth(countLbl.id, 0)
        constraints.constrainHeight(countLbl.id, -2)
        // The count sits scaled(6) below the title and is tied to the bottom, so the wrap-content
        // layout's height covers both labels.
        constraints.connect(countLbl.id, 3, textView.id, 4, AppTypography.scaled(6))
        constraints.connect(countLbl.id, 4, 0, 4)
        constraints.applyTo(layout)
        return layout
    }

    /**
     * Can be called when nothing is shown. It always leaves the ring visible, which is why
     * showAddButton hides it again after calling this.
     */
    private fun removeAddButton() {
        var button = this.addButton
        if (button != null) {
            removeView(button)
        }
        this.addButton = null
        val crownView = this.crown
        if (crownView != null) {
            removeView(crownView)
        }
        this.crown = null
        var layout = this.progressLayout
        if (layout != null) {
            layout.visibility = View.VISIBLE
        }
    }

    /**
     * Always clears the previous button first. If the collection already has an in-dictionary id
     * it returns there, leaving the ring visible. Otherwise it hides the ring and puts the button
     * in its place.
     */
    private fun showAddButton() {
        removeAddButton()
        val previewData = previewData
        if (previewData != null) {
            val isElite = previewData.isAccessible()
            if (previewData.hasInDictionaryId()) {
                return
            }
            val progressLayout = progressLayout
            if (progressLayout == null) {
                return
            }
            progressLayout.visibility = View.INVISIBLE
            var btn = DictionaryToggleButton()
            this.addButton = btn
            // 0 is VISIBLE and 4 is INVISIBLE. An invisible button still takes its layout space,
            // and the crown stays constrained to it.
            btn.visibility =
                if (AbstractDecoder.getConfig().settings.isEnabled()) 0 else 4
            btn.setOnTouchListener(null)
            btn.setOnClickListener { view -> onAddButtonClicked(previewData, this, view) }
            addView(btn)
            var constraints = ConstraintSet()
            constraints.clone(this)
            // Both centre calls use bias 0.5 against the ring's edges, so the button is centred on
            // the ring; the hidden ring keeps its bounds because it is INVISIBLE, not GONE.
            constraints.center(
                btn.id, progressLayout.id, 6, 0, progressLayout.id, 7, 0, 0.5f
            )
            constraints.center(
                btn.id, progressLayout.id, 3, 0, progressLayout.id, 4, 0, 0.5f
            )
            constraints.applyTo(this)
            // Accessible collections stop here; the others get a crown whose four edges match the
            // button and whose size is 0 (match constraint), so it covers the button exactly.
            if (isElite) {
                return
            }
            var crown = CachedImageView(R.drawable.ic_circle_crown)
            this.crown = crown
            addView(crown)
            var crownConstraints = ConstraintSet()
            crownConstraints.clone(this)
            crownConstraints.connect(crown.id, 6, btn.id, 6)
            crownConstraints.connect(crown.id, 7, btn.id, 7)
            crownConstraints.connect(crown.id, 3, btn.id, 3)
            crownConstraints.connect(crown.id, 4, btn.id, 4)
            crownConstraints.constrainWidth(crown.id, 0)
            crownConstraints.constrainHeight(crown.id, 0)
            crownConstraints.applyTo(this)
        }
    }

    /**
     * For example, a count of 3 on a non-PHRASES collection joins 3, a space and pluralize(3,
     * "words_plural"); PHRASES collections use "phrases_plural" instead.
     */
    private fun updateCountLbl() {
        val data = previewData
        if (data != null) {
            val i = data.count
            val plural: String = if (data.type == CollectionType.PHRASES) "phrases_plural" else "words_plural"
            val str = StringFormatter.join(
                i,
                " ",
                Strings.pluralize(i, plural)
            )
            val countLbl = this.countLbl
            if (countLbl != null) {
                countLbl.text = str
            }
        }
    }

    /**
     * Runs on setup and on every repository change: it refreshes both labels, then rebuilds the
     * add button from the current preview state.
     */
    private fun updateInfo() {
        updateCountLbl()
        updateTitleLbl()
        showAddButton()
    }

    private fun updateTitleLbl() {
        val data = previewData
        if (data != null) {
            val title = this.title
            if (title != null) {
                title.setText(data.getCapitalizedTitle())
            }
        }
    }
}
