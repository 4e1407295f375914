/*
 * Handles taps on comment rows for CommentsListFragment: starting a reply prefills the input, and
 * toggling replies inserts or removes their rows in the fragment's list.
 */
package app.fragments.comments

import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.CommentViewItem
import app.evsator.Comment
import app.quiz.CommentItem

class CommentsListenerImpl(private val fragment: CommentsListFragment) : CommentsListFragment.CommentsListener {
    override fun answerToComment(comment: Comment) {
        fragment.answerToComment = comment
        // answerName is non-null right after the assignment above, so the field gets the "title, "
        // prefix with the cursor after it.
        fragment.answerName?.let { answerName ->
            fragment.editText?.setText(answerName)
            fragment.editText?.setSelection(answerName.length)
            fragment.editText?.requestFocusDelayed()
        }
    }

    override fun subCommentsToggle(comment: Comment, opened: Boolean) {
        val index = fragment.getCommentIndexInRecyclerView(comment)
        // A comment with no row does nothing; otherwise each reply from flatten() gets a sub-row
        // at the comment's position on open, and those rows are removed on close.
        if (index != -1) {
            if (opened) {
                fragment.peRecyclerView.insertItemsAt(
                    position = index,
                    items = comment.flatten().map {
                        PERecyclerViewDataItem(
                            className = CommentViewItem::class.java.name,
                            data = CommentItem(it, subComment = true, listener = fragment.listener),
                            tapCallback = {}
                        )
                    }
                )
            } else {
                fragment.peRecyclerView.removeItems(fragment.getItemForRemove(comment.flatten()))
            }
        }
    }
}
