/*
 * No-argument Kotlin function that triggers one of six static callbacks on the held comments
 * fragment, covering send failure, the comment limit, download retry and failure, and editor focus
 * start and end.
 */
package comments;

import app.fragments.comments.CommentsListFragment;

public final class CommentsListSupplier
        implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final CommentsListFragment fragment;

    public CommentsListSupplier(CommentsListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return CommentsListFragment.onCommentSendFailed(fragment);
            case 1:
                return CommentsListFragment.onCommentLimitReached(fragment);
            case 2:
                return CommentsListFragment.onDownloadRetry(fragment);
            case 3:
                return CommentsListFragment.onDownloadFailed(fragment);
            case 4:
                return CommentsListFragment.onEditorFocusStart(fragment);
            // Kinds 0 to 4 each have their own branch; 5 and any other value, negative included,
            // end editor focus.
            default:
                return CommentsListFragment.onEditorFocusEnd(fragment);
        }
    }
}
