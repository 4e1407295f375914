/*
 * Click listener bound to a FeedbackFragment that either clears edit focus or sends the feedback,
 * passing the clicked view along.
 */
package app.listeners;

import android.view.View;

import app.fragments.profile.settings.FeedbackFragment;

public final class FeedbackClickListener implements View.OnClickListener {
    // selects which click handler this instance runs
    public final int kind;
    public final FeedbackFragment fragment;

    public FeedbackClickListener(FeedbackFragment feedbackFragment, int kind) {
        this.kind = kind;
        this.fragment = feedbackFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 clears focus; any other value sends feedback, so a wrong kind triggers a send.
        switch (kind) {
            case 0:
                FeedbackFragment.clearEditFocus(fragment, view);
                return;
            default:
                FeedbackFragment.sendFeedback(fragment, view);
                return;
        }
    }
}
