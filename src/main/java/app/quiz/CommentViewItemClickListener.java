/*
 * Click listener for a comment list item that routes a click to the item's like, answer or
 * sub-comments static handler, chosen by the kind code, and passes the clicked view along.
 */
package app.quiz;

import android.view.View;

import app.layouts.PERecyclerViewItems.CommentViewItem;

public final class CommentViewItemClickListener
        implements android.view.View.OnClickListener {

    public final int kind;
    public final CommentViewItem item;

    public CommentViewItemClickListener(CommentViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CommentViewItem.onLikeClick(item, view);
                return;
            case 1:
                CommentViewItem.onAnswerClick(item, view);
                return;
            // Kinds other than 0 and 1 all open sub-comments.
            default:
                CommentViewItem.onSubCommentsClick(item, view);
                return;
        }
    }
}
