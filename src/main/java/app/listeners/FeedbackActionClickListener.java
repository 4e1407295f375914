/*
 * Click listener carrying a FeedbackFragment, a ColoredImageButton and three StyledTextViews. It
 * hands them, with the clicked View, to one of two static FeedbackFragment attachment handlers.
 */
package app.listeners;

import android.view.View;

import app.buttons.ColoredImageButton;
import app.fragments.profile.settings.FeedbackFragment;
import app.layouts.StyledTextView;

public final class FeedbackActionClickListener implements View.OnClickListener {
    // selects which click handler this instance runs
    public final int kind;
    public final FeedbackFragment fragment;
    /**
     * Holds the ColoredImageButton passed to the constructor.
     */
    public final ColoredImageButton presenter;
    public final StyledTextView firstView;
    public final StyledTextView secondView;
    public final StyledTextView thirdView;

    public FeedbackActionClickListener(FeedbackFragment feedbackFragment, ColoredImageButton coloredImageButton, StyledTextView firstView, StyledTextView secondView, StyledTextView thirdView, int kind) {
        this.kind = kind;
        this.fragment = feedbackFragment;
        this.presenter = coloredImageButton;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 calls onSelectAttachClick and any other value calls onResetAttachClick. Both
        // receive the five captured objects and the clicked view in the same order, so the two
        // handlers must keep matching signatures.
        switch (kind) {
            case 0:
                FeedbackFragment.onSelectAttachClick(this.fragment, this.presenter, this.firstView, this.secondView, this.thirdView, view);
                return;
            default:
                FeedbackFragment.onResetAttachClick(this.fragment, this.presenter, this.firstView, this.secondView, this.thirdView, view);
                return;
        }
    }
}
