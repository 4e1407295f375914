/*
 * Shows the user's history as titled groups of rows, with a "hide completed" checkbox above the
 * list. startDownload requests the user-history endpoint with the current filter. The loader calls
 * back into the companion functions through weak callbacks, and results that no longer match the
 * filter are ignored. The header is built once, on the first non-empty result, and the list is
 * then constrained below it. Toggling the checkbox changes hideCompleted, clears the rows and
 * downloads again. Item taps open a screen chosen by the item's type.
 */
package app.fragments.lists.history

import android.graphics.Color
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet

import constraints.ConstraintHelper
import app.evsator.HistoryGroup
import app.evsator.HistoryItem
import app.evsator.HistoryItemType
import app.evsator.LessonListLoader
import app.billing.AppActions
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.fragments.BaseFragment
import app.fragments.courses.teacher.courses.TeacherCoursesListFragment
import app.fragments.dialogs.DialogStartFragment
import app.fragments.ex.ExerciseDescriptionFragment
import app.fragments.lists.BaseListFragment
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.layouts.CheckBoxView
import app.layouts.ForwardingFunction
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.CategoryNameViewItem
import app.layouts.PERecyclerViewItems.HistoryViewItem
import app.layouts.StyledTextView
import app.quiz.TextWithInset

import styling.TextStyler

import localization.localize
import utils.showFragment

class HistoryListFragment : BaseListFragment() {
    override val title: String = "personal_plan_genre_historical".localize()
    /**
     * Created lazily by downloadCompleted and then kept, so the header and its constraints are set
     * up only once per fragment.
     */
    private var header: LineContainerLayout? = null
    /**
     * Current filter state. It is read by startDownload, compared against in onDownloadResult and
     * changed only by onHideCompletedToggled.
     */
    private var hideCompleted = false
    override var tabBarVisible = false

    /**
     * The no-connection view with a retry action appears only when nothing is listed. A failed
     * reload over existing rows leaves those rows in place.
     */
    private fun downloadError() {
        if (peRecyclerView.itemsCount == 0) {
            showNoConnection { onRetryClicked(this) }
        }
    }

    /**
     * A non-empty list creates the header on first use and then appends the groups. An empty list
     * shows the no-content message only if no rows are present, so an empty page after existing
     * rows changes nothing.
     */
    private fun downloadCompleted(list: List<HistoryGroup>) {
        if (list.isNotEmpty()) {
            if (header == null) {
                // create header with toggle
                header = createHeader(layout)
                val layout = layout
                layout?.let { constraitLayout ->
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(constraitLayout)
                    applyListConstraints(this, constraintSet)
                    constraintSet.applyTo(constraitLayout)
                }
            }

            // show items
            showItems(list)
        } else if (peRecyclerView.itemsCount == 0) {
            // no content
            showNoContent("no_search_result".localize())
        }
    }

    private fun openFragment(fragment: BaseFragment) {
        val fragmentManager = requireActivity().supportFragmentManager
        showFragment(fragmentManager, fragment, true)
    }

    /**
     * Adds one category row per group, with a no-op click, followed by that group's items. For
     * example, group A with 2 items and group B with 1 item give 5 rows: A, a1, a2, B, b1. Rows
     * are appended, so clearing is left to onHideCompletedToggled.
     */
    private fun showItems(list: List<HistoryGroup>) {
        val result = mutableListOf<PERecyclerViewDataItem>()
        for (itemsGroup in list) {
            result.add(
                PERecyclerViewDataItem(
                    CategoryNameViewItem::class.java.getName(),
                    TextWithInset(itemsGroup.groupName),
                    { }
                )
            )
            val groupRows = ArrayList<PERecyclerViewDataItem>(itemsGroup.items.size)
            for (historyItem in itemsGroup.items) {
                groupRows.add(
                    PERecyclerViewDataItem(
                        HistoryViewItem::class.java.getName(),
                        historyItem as HistoryItem,
                        { onItemClick(historyItem, this) }
                    )
                )
            }
            result.addAll(groupRows)
        }
        peRecyclerView.addItems(result)
    }

    /**
     * Puts the header at the top with large side spacing and a column-spacing top margin. The
     * recycler fills the full width from below the header down to the parent bottom. header must
     * be non-null, which holds because this runs right after createHeader.
     */
    private fun applyListConstraints(fragment: HistoryListFragment, constraintSet: ConstraintSet) {
        constraintSet.connect(
            fragment.header!!.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            AppTypography.getSpacingLarge()
        )
        constraintSet.connect(
            fragment.header!!.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            AppTypography.getSpacingLarge()
        )
        constraintSet.connect(
            fragment.header!!.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            AppTypography.getColumnSpacing()
        )
        constraintSet.connect(
            fragment.peRecyclerView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        constraintSet.connect(
            fragment.peRecyclerView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        constraintSet.connect(
            fragment.peRecyclerView.id,
            ConstraintSet.TOP,
            fragment.header!!.id,
            ConstraintSet.BOTTOM,
            AppTypography.getColumnSpacing()
        )
        constraintSet.connect(
            fragment.peRecyclerView.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        constraintSet.constrainWidth(fragment.peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(fragment.peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    /**
     * The header wraps its content on tablets and spans the full width on phones. The label size
     * is chosen from AppConstants.IS_TABLET rather than from the tablet property.
     */
    private fun createHeader(parent: LineContainerLayout): LineContainerLayout {
        val header = LineContainerLayout(
            if (tablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        parent.addView(header)
        val text = StyledTextView("hide_completed".localize())
        if (AppConstants.IS_TABLET) {
            text.textSize = 22f
        } else {
            text.textSize = 18f
        }
        text.setTextColor(Color.parseColor("#111111"))
        header.addView(text)
        val checkbox = CheckBoxView(Color.parseColor("#3E59B9"))
        // The checkbox starts from the current filter, so a rebuilt header shows the active state.
        checkbox.setChecked(hideCompleted)
        checkbox.checkBoxCallback = { checked: Boolean -> onHideCompletedToggled(this, checked) }
        header.addView(checkbox)
        // The set is cloned only after both children are added, so their ids can be connected.
        val constraintSet = ConstraintSet()
        constraintSet.clone(header)
        applyHeaderConstraints(text, checkbox, this, constraintSet)
        constraintSet.applyTo(header)
        return header
    }

    private fun applyHeaderConstraints(
        text: StyledTextView, checkbox: CheckBoxView, fragment: HistoryListFragment, constraintSet: ConstraintSet
    ) {
        // The id returned by connectAndGetId is used as the view id for the next connect call.
        // Together these steps pin the label to the start, top and bottom of the header and give
        // it wrap-content size.
        constraintSet.connect(
            ConstraintHelper.connectAndGetId(
                ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, constraintSet, text),
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        TextStyler.applySize(
            ConstraintHelper.connectAndGetId(
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, constraintSet, text),
            ConstraintSet.WRAP_CONTENT,
            ConstraintSet.WRAP_CONTENT,
            constraintSet,
            text
        )
        // Aligning the checkbox's top and bottom to the label's edges centers it vertically on the
        // label.
        constraintSet.connect(checkbox.id, ConstraintSet.TOP, text.id, ConstraintSet.TOP)
        constraintSet.connect(checkbox.id, ConstraintSet.BOTTOM, text.id, ConstraintSet.BOTTOM)
        // On tablets the checkbox sits 72 scaled units after the label and has no end constraint.
        // On phones it keeps at least a 16-unit gap, and the end constraint with a bias of 1
        // pushes it to the right edge.
        if (fragment.tablet) {
            constraintSet.connect(
                checkbox.id,
                ConstraintSet.START,
                text.id,
                ConstraintSet.END,
                AppTypography.scaled(72)
            )
        } else {
            constraintSet.connect(
                checkbox.id,
                ConstraintSet.START,
                text.id,
                ConstraintSet.END,
                AppTypography.scaled(16)
            )
            constraintSet.connect(
                checkbox.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            constraintSet.setHorizontalBias(checkbox.id, 1f)
        }
    }

    override fun initUI() {
        super.initUI()
        // Gives the list the large horizontal spacing as its inset, set after the base class has
        // finished its UI setup.
        peRecyclerView.hInset = AppTypography.getSpacingLarge()
    }

    override fun startDownload() {
        super.startDownload()
        // The loader shows only on an empty list. After a toggle the list is cleared, so the
        // loader appears there too.
        if (peRecyclerView.itemsCount == 0) {
            showLoader()
        }
        // The filter is copied at request time so the callback can tell which filter these results
        // belong to.
        val hideCompleted = this.hideCompleted
        val query = if (hideCompleted) "1" else "0"
        val endpoint = "/user-history"
        val loader = LessonListLoader.instance
        val downloadCallbackFunction = weakCallback { result: List<HistoryGroup> ->
            onDownloadResult(this, hideCompleted, result)
        }
        val downloadErrorFunction = weakCallback { onDownloadFailed(this) }
        // The third argument is true when the filter differs from the one stored after the
        // previous call, because isRefreshing is overwritten with hideCompleted right after this
        // call.
        loader.load(
            this,
            endpoint,
            loader.isRefreshing != hideCompleted,
            loader.pageSize,
            ForwardingFunction(downloadCallbackFunction, hideCompleted, 1) as (Any?) -> Unit,
            downloadErrorFunction,
            listOf("hide_completed" to query)
        )
        loader.isRefreshing = hideCompleted
    }

    companion object {

        /**
         * The loader is removed in every case. Results from a request whose filter no longer
         * matches the current one are dropped, so a slow response from before a toggle cannot mix
         * into the new list.
         */
        fun onDownloadResult(fragment: HistoryListFragment, hideCompleted: Boolean, list: List<HistoryGroup>) {
            fragment.removeLoader()
            if (fragment.hideCompleted == hideCompleted) {
                // show results
                fragment.downloadCompleted(list)
            }
        }

        fun onDownloadFailed(fragment: HistoryListFragment) {
            fragment.removeLoader()
            fragment.downloadError()
        }

        fun onRetryClicked( fragment: HistoryListFragment) {
            fragment.startDownload()
        }

        /**
         * The rows are cleared before the download, because showItems only appends and the old
         * filter's rows would otherwise stay.
         */
        fun onHideCompletedToggled(fragment: HistoryListFragment, hideCompleted: Boolean) {
            fragment.hideCompleted = hideCompleted

            // clear list and load new with changed filter
            fragment.peRecyclerView.clearItems()
            fragment.startDownload()
        }

        /**
         * DIALOG, VP and EX open a description screen for the item's slug. TEACHER opens the
         * teacher course list without using the slug. AUTHORS_COURSE opens a fixed page in the
         * browser, and any other type does nothing.
         */
        fun onItemClick(item: HistoryItem, fragment: HistoryListFragment) {
            val type = item.type
            val slug = item.slug
            when (type) {
                HistoryItemType.DIALOG -> {
                    fragment.openFragment(DialogStartFragment(slug))
                }

                HistoryItemType.VP -> {
                    fragment.openFragment(VideopuzzleDescriptionFragment( slug))
                }

                HistoryItemType.EX -> {
                    fragment.openFragment(ExerciseDescriptionFragment( slug))
                }

                HistoryItemType.TEACHER -> {
                    fragment.openFragment(TeacherCoursesListFragment(true))
                }

                HistoryItemType.AUTHORS_COURSE -> {
                    AppActions.openInBrowser("https://www.lessons.example/course")
                }

                else -> {}
            }
        }
    }
}
