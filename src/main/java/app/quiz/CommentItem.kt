/*
 * Wraps a comment for list display with a sub-comment flag and a listener.
 */
package app.quiz

import app.evsator.Comment
import app.fragments.comments.CommentsListFragment

data class CommentItem(val comment: Comment, val subComment: Boolean, val listener: CommentsListFragment.CommentsListener) {
    /**
     * Declared in the class body, so expanded is left out of equals, hashCode, copy and toString.
     */
    var expanded: Boolean = false
        get() = field
        set(value) { field = value }

    override fun toString(): String = "Data(comment=$comment, subComment=$subComment, listener=$listener)"
}
