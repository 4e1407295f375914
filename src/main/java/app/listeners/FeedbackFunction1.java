/*
 * One-argument callback carrying a FeedbackFragment, a ColoredImageButton and three
 * StyledTextViews. It feeds either a permission result or a String into FeedbackFragment. The same
 * five captured objects go to both handlers, and only the argument type differs by kind.
 */
package app.listeners;

import app.buttons.ColoredImageButton;
import app.fragments.profile.settings.FeedbackFragment;
import app.layouts.StyledTextView;

import kotlin.jvm.functions.Function1;

public final class FeedbackFunction1 implements Function1 {
    // selects which callback body this instance runs
    public final int kind;
    public final FeedbackFragment fragment;
    public final ColoredImageButton presenter;
    public final StyledTextView firstView;
    public final StyledTextView secondView;
    public final StyledTextView thirdView;

    public FeedbackFunction1(FeedbackFragment feedbackFragment, ColoredImageButton coloredImageButton, StyledTextView firstView, StyledTextView secondView, StyledTextView thirdView, int kind) {
        this.kind = kind;
        this.fragment = feedbackFragment;
        this.presenter = coloredImageButton;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                // Kind 0 expects a Boolean; a null argument throws NullPointerException while
                // unboxing, before the handler runs.
                return FeedbackFragment.onPermissionResult(this.fragment, this.presenter, this.firstView, this.secondView, this.thirdView, ((Boolean) value).booleanValue());
            default:
                // Any other kind expects a String and passes it to loadAttachBytes after the five
                // captured objects.
                return FeedbackFragment.loadAttachBytes(this.fragment, this.presenter, this.firstView, this.secondView, this.thirdView, (String) value);
        }
    }
}
