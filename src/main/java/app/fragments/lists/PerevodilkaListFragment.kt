/*
 * Lists archived translation-game items in a grid, and tapping an item opens a work screen for it.
 * startDownload runs from the base's posted first load and from the connection-error retry. It
 * shows a loader only while the list is empty, then asks the shared preview config for a page from
 * "/games/perevodilka". On success the items are handed to the recycler and a hint is requested.
 * On failure a retry view appears only if nothing is listed yet. Column count and insets depend on
 * tablet and orientation, and they are recomputed before each batch of items and before the base
 * orientation refresh.
 */
package app.fragments.lists

import app.evsator.HintId
import app.evsator.HtmlTextItem
import app.evsator.PreviewInfoConfig
import app.fragments.perevodilka.PerevodilkaWorkFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.PerevodilkaViewItem
import app.layouts.popups.HintPopup
import app.billing.AppConstants
import app.billing.LimitType
import localization.Strings
import player.PlayerHolder
import app.callbacks2.AppTypography

class PerevodilkaListFragment : BaseListFragment() {
    override val title: String = Strings.localized("perevodilka_archive")

    /**
     * On tablets there are 4 columns in landscape and 3 in portrait, with scaled 24 horizontal and
     * 36 vertical insets. Phones always get 2 columns with column spacing and a scaled 24 vertical
     * inset, whatever the orientation.
     */
    private fun calcRecyclerViewParameters() {
        val isTablet = AppConstants.IS_TABLET
        val isLandscape = AppTypography.isLandscape()
        if (isTablet) {
            peRecyclerView.spanCount = if (isLandscape) 4 else 3
            peRecyclerView.hInset = AppTypography.getScaled(24)
            peRecyclerView.vInset = AppTypography.getScaled(36)
            return
        }
        peRecyclerView.spanCount = 2
        peRecyclerView.hInset = AppTypography.getColumnSpacing()
        peRecyclerView.vInset = AppTypography.getScaled(24)
    }

    private fun downloadCompeted(items: List<HtmlTextItem>) {
        calcRecyclerViewParameters()
        val arrayList = ArrayList<PERecyclerViewDataItem>()
        for (htmlTextItem in items) {
            // Each row names PerevodilkaViewItem as its view class, and its tap handler opens
            // PerevodilkaWorkFragment for that same item through the activity's fragment manager.
            arrayList.add(PERecyclerViewDataItem(PerevodilkaViewItem::class.java.name, htmlTextItem, {
                val supportFragmentManager = requireActivity().supportFragmentManager
                Strings.showFragment(supportFragmentManager, PerevodilkaWorkFragment(htmlTextItem), true)
            }))
        }
        peRecyclerView.addItems(arrayList)
    }

    private fun downloadError() {
        // When items are already listed a failed load stays silent; otherwise the no-connection
        // view is shown with a retry that calls startDownload again.
        if (peRecyclerView.itemsCount == 0) {
            showNoConnection { startDownload() }
        }
    }

    private fun initHint() {
        showHint(HintId.PEREVODILKA_DESCRIPTION, { listOf(HintPopup.Step()) })
    }

    override fun fragmentOrientationChanged() {
        // Grid parameters are recomputed before super so the base's refreshOrientation works with
        // the new span count and insets.
        calcRecyclerViewParameters()
        super.fragmentOrientationChanged()
    }

    override fun initUI() {
        super.initUI()
        PlayerHolder.setLimitType(LimitType.FUN)
    }

    override fun startDownload() {
        super.startDownload()
        // The loader is shown only for an empty list, so later loads do not cover items already on
        // screen.
        if (peRecyclerView.itemsCount == 0) {
            showLoader()
        }
        val previewInfoConfig = PreviewInfoConfig.INSTANCE
        val callback = weakCallback { list: Any? ->
            removeLoader()
            // The result comes in untyped and is cast to a list of HtmlTextItem; a result that is
            // not a List throws ClassCastException here.
            downloadCompeted(list as List<HtmlTextItem>)
            initHint()
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }
        // Requests the config's pageSize from the archive path, using the success and error
        // callbacks built above.
        previewInfoConfig.load(this, "/games/perevodilka", false, previewInfoConfig.pageSize, callback, errorCallback, null)
    }
}
