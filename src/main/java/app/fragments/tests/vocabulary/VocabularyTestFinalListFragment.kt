package app.fragments.tests.vocabulary

import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.FilterOptions as VocabularyTest
import app.fragments.BaseFragment
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewDataItem
import localization.Strings.getString as string

/**
 * The screen the vocabulary test leaves for once it is finished: a list whose head is the test's
 * result (VocabularyTestHeaderViewItem: the vocabulary size, honesty index and level of [test]).
 * The tree holds no cell for the per-word results, so the list shows the header only.
 */
class VocabularyTestFinalListFragment(private val test: VocabularyTest) : BaseFragment() {

    override var tabBarVisible = false

    override val closeButtonEnabled = true

    override val closeTitle = string("exit_task_title")

    override val closeMessage = string("exit_task_subtitle")

    override fun initUI() {
        val recyclerView = ItemRecyclerView()
        layout.addView(recyclerView)
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.connect(recyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(recyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(recyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.applyTo(layout)
        recyclerView.addItems(listOf(PERecyclerViewDataItem(VocabularyTestHeaderViewItem::class.java.name, test, {}, header = true)))
    }
}
