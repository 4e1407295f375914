/*
 * Gives list screens a shared recycler view and an empty-state placeholder that can be shown on
 * demand. initUI creates the recycler and adds it to the fragment's layout. It then posts
 * startDownload to run later, and the recycler's extra-download callback calls startDownload
 * again. Each startDownload first removes any placeholder, so overrides that call super clear a
 * stale "no content" view before they load. showNoContent adds the placeholder at most once and
 * stretches it over the recycler's bounds.
 */
package app.fragments.lists

import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.fragments.PEFragmentLayout
import app.layouts.ItemRecyclerView
import app.layouts.NoContentLayout

open class BaseListFragment : BaseFragment() {

    /**
     * Assigned in initUI, so calling fragmentOrientationChanged or showNoContent before initUI
     * throws UninitializedPropertyAccessException.
     */
    lateinit var peRecyclerView: ItemRecyclerView
    /**
     * Non-null only while a placeholder is in the layout; showNoContent and removeNoContent keep
     * it matched with the layout's children.
     */
    private var noContentLayout: NoContentLayout? = null

    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        peRecyclerView.refreshOrientation()
    }

    override fun initUI() {
        peRecyclerView = ItemRecyclerView()
        peRecyclerView.additionalDownloadCallback = { startDownload() }
        layout.addView(peRecyclerView)
        layout.post { startDownload() }
    }

    fun removeNoContent() {
        // Local copy so the null check smart-casts for removeView.
        val noContentLayout = this.noContentLayout
        if (noContentLayout != null) {
            layout.removeView(noContentLayout)
        }
        this.noContentLayout = null
    }

    /**
     * A second call while a placeholder is shown does nothing, so new text or colour only apply
     * after removeNoContent. The default -1 is opaque white as an Android colour int.
     */
    fun showNoContent(text: String, backgroundColor: Int = -1) {
        if (noContentLayout == null) {
            noContentLayout = NoContentLayout(text, 2)
            noContentLayout!!.setBackgroundColor(backgroundColor)
            layout.addView(noContentLayout)
            val fragmentLayout: PEFragmentLayout? = layout
            if (fragmentLayout != null) {
                // Stretch the placeholder over the recycler view's bounds
                val constraintSet = ConstraintSet()
                constraintSet.clone(fragmentLayout)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.START, peRecyclerView.id, ConstraintSet.START)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.END, peRecyclerView.id, ConstraintSet.END)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.TOP, peRecyclerView.id, ConstraintSet.TOP)
                constraintSet.connect(noContentLayout!!.id, ConstraintSet.BOTTOM, peRecyclerView.id, ConstraintSet.BOTTOM)
                // With both sides connected, MATCH_CONSTRAINT makes the placeholder fill exactly
                // the recycler's area.
                constraintSet.constrainWidth(noContentLayout!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainHeight(noContentLayout!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.applyTo(fragmentLayout)
            }
        }
    }

    /**
     * Overrides must call super so the placeholder is cleared before a new load.
     */
    open fun startDownload() {
        removeNoContent()
    }
}
