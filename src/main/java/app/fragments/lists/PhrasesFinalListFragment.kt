/*
 * Shows a completed phrase task: the phrase list from PhrasesListFragment plus a bottom bar whose
 * button and optional label pass this fragment to their callbacks. 300 ms after initUI, a hint is
 * built from the first phrase row in the recycler. It always has a general step, and unless
 * irrVerbs is set it adds steps for that row's add button and comments label when they are
 * visible. For the comments step a copy of the label is added into the row to be highlighted. The
 * hint's closing callback removes that copy again.
 */
package app.fragments.lists

import android.view.View
import android.view.ViewGroup
import app.evsator.HintId
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.PhraseViewItem
import app.layouts.StyledTextView
import app.layouts.popups.HintPopup

import localization.Strings
import constraints.ConstraintHelper
import app.collections.WrappedIterator

class PhrasesFinalListFragment(
    data: Any,
    private val buttonTitle: String,
    private val buttonTapCallback: (PhrasesFinalListFragment) -> Unit,
    private val labelTitle: String?,
    private val labelTapCallback: ((PhrasesFinalListFragment) -> Unit)?,
    private val irrVerbs: Boolean = false
) : PhrasesListFragment(data) {

    override val title: String = Strings.localized("task_completed")

    private fun initHint() {
        // Both are shared by the two lambdas below: set while the steps are built, read when the
        // hint closes.
        var phrase: PhraseViewItem? = null
        var label: StyledTextView? = null
        layout.postDelayed({
            showHint(HintId.PHRASES_FINAL, {
                // Takes the recycler's first child; if it is not a ViewGroup no row is used.
                // Otherwise the first element from WrappedIterator is cast to PhraseViewItem,
                // which throws if that element is some other view or if there is none.
                val childAt = peRecyclerView.getChildAt(0)
                val group = childAt as? ViewGroup
                val view = if (group != null) {
                    WrappedIterator(2, group).asSequence().toList()[0] as View
                } else {
                    null
                }
                val item = view as PhraseViewItem?
                phrase = item
                // Copy of the comments label shown above the hint overlay
                val commentsLbl = item?.commentsLbl
                // The copy is made only when the row's comments label is visible.
                label = if (item != null && commentsLbl != null && commentsLbl.visibility == View.VISIBLE) {
                    ConstraintHelper.addTextView(commentsLbl, item as LineContainerLayout, 0, 0, 0, false, 126)
                } else {
                    null
                }
                val hintListBuilder = ArrayList<HintPopup.Step>()
                hintListBuilder.add(HintPopup.Step())
                if (!irrVerbs) {
                    val addBtn = phrase?.addBtn
                    // Visibility 0 is View.VISIBLE.
                    if (addBtn != null && addBtn.visibility == 0) {
                        hintListBuilder.add(HintPopup.Step(addBtn, listOf(addBtn)))
                    }
                    val phraseCommentsLbl = phrase?.commentsLbl
                    if (phraseCommentsLbl != null && phraseCommentsLbl.visibility == 0) {
                        // label was set above under the same visibility test on the same row, so
                        // label!! holds here.
                        hintListBuilder.add(HintPopup.Step(label, listOf(label!!)))
                    }
                }
                hintListBuilder
            }, {
                // Runs when the hint closes: it removes the label copy from the row and clears the
                // reference.
                val labelView = label
                if (labelView != null) {
                    phrase?.removeView(labelView)
                }
                label = null
            })
        }, 300L)
    }

    override fun createBottomActionLayout(): LineContainerLayout {
        val labeledButtonView = LabeledButtonView(null, 4, buttonTitle, labelTitle)
        labeledButtonView.buttonTapCallback = { buttonTapCallback.invoke(this) }
        // labelTitle and labelTapCallback may be null; with no callback, a tap on the label does
        // nothing.
        labeledButtonView.labelTapCallback = { labelTapCallback?.invoke(this) }
        layout.addView(labeledButtonView)
        return labeledButtonView
    }

    override fun initUI() {
        super.initUI()
        // Called after super.initUI so peRecyclerView exists when the delayed hint looks up its
        // first row.
        initHint()
    }
}
