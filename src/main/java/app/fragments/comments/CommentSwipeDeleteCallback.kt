/*
 * Lets the user swipe a comment row to delete it after a confirmation dialog. getSwipeDirs decides
 * for each row whether it can be swiped. onSwiped confirms, then detaches the comment from any
 * parent's replies, lowers the content offset, sends the delete request and removes the comment's
 * rows from the list in CommentsListFragment. On deny, the shared ItemTouchHelper is re-attached
 * so the swiped row comes back.
 */
package app.fragments.comments

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.EvsaTor.ContentApiSpec
import app.layouts.ItemViewHolder
import app.layouts.PERecyclerViewItems.CommentViewItem
import app.evsator.CommentParentType
import app.evsator.Comment
import common.config
import common.showConfirmDialog
import app.quiz.CommentItem
import kotlin.jvm.internal.Ref
import localization.Strings
import app.api.ApiClient
import app.callbacks2.SwipeToDeleteCallback

/**
 * The helper arrives through a Ref because it is built from this callback;
 * CommentsListFragment.initUI fills the Ref only after constructing the callback.
 */
class CommentSwipeDeleteCallback(
    private val fragment: CommentsListFragment,
    private val itemTouchHelper: Ref.ObjectRef<ItemTouchHelper?>,
    context: Context
) : SwipeToDeleteCallback(context) {

    // only the current user's own comments can be swiped away
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val basicCondition = (fragment.peRecyclerView.items.getOrNull(viewHolder.adapterPosition)?.data as? CommentItem)?.comment?.replyCount == config.user.id
        // Returning 0 disables swiping for the row; in MY_COMMENTS mode every row returns 0
        // whatever basicCondition is.
        return if (if (fragment.commentType == CommentParentType.MY_COMMENTS) false else basicCondition) {
            super.getSwipeDirs(recyclerView, viewHolder)
        } else {
            0
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The item is looked up again by adapterPosition inside the confirm listener, so nothing
        // is deleted if that position no longer holds a CommentItem.
        showConfirmDialog(
            title = "",
            message = Strings.localize("comment_delete"),
            tag = CommentSwipeDeleteCallback::class.simpleName,
            confirmListener = {
                (fragment.peRecyclerView.items.getOrNull(viewHolder.adapterPosition)?.data as? CommentItem)?.let { commentItem ->
                    commentItem.comment.let { comment ->
                        comment.createdAt?.let {
                            fragment.peRecyclerView.items.forEachIndexed { index, viewItem ->
                                (viewItem.data as? CommentItem)?.comment?.let {
                                    if (it.text == comment.createdAt) {
                                        (it.subComments as MutableList<Comment>).remove(comment)
                                        // A parent left with no replies is marked not expanded,
                                        // and its row, if currently bound, redraws its reply
                                        // section.
                                        if (it.subComments.isEmpty()) {
                                            (viewItem.data as? CommentItem)?.expanded = false
                                        }
                                        (fragment.peRecyclerView.findViewHolderForAdapterPosition(index) as? ItemViewHolder)?.contentView?.let {
                                            (it as? CommentViewItem)?.updateSubComments()
                                        }
                                    }
                                }
                            }
                        }
                        with(ContentApiSpec.instance) {
                            // The offset drops by the comment plus every reply flatten() returns;
                            // a comment with two nested replies gives -3.
                            addOffset(-(comment.flatten().size + 1), fragment.data)
                            val path = "/comments/${comment.text}"
                            // The delete callback is empty, so the rows are removed below whatever
                            // the server answers.
                            ApiClient(7).delete({ }, path)
                        }
                        fragment.peRecyclerView.removeItems(fragment.getItemForRemove(listOf(comment) + comment.flatten()))
                    }
                }
            },
            denyListener = {
                itemTouchHelper.element?.attachToRecyclerView(null)
                itemTouchHelper.element?.attachToRecyclerView(fragment.peRecyclerView)
            }
        )
    }

}
