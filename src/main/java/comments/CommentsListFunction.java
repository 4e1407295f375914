/*
 * One-argument Kotlin function for a comments list fragment: kind 0 treats its argument as the
 * downloaded List and reports success, and any other kind treats it as the Comment just sent.
 */
package comments;

import app.fragments.comments.CommentsListFragment;

import app.evsator.Comment;

import java.util.List;

public final class CommentsListFunction
        implements kotlin.jvm.functions.Function1 {

    public final int kind;
    public final CommentsListFragment fragment;

    public CommentsListFunction(CommentsListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return CommentsListFragment.onDownloadSucceeded(fragment, (List) value);
            default:
                return CommentsListFragment.onCommentSent(fragment, (Comment) value);
        }
    }
}
