/*
 * Forwards a view click to one of two static click handlers of DialogStartFragment, chosen by
 * selector. It captures the two layouts, the two text views, the threshold, the fragment and the
 * dialog when built. It passes them unchanged to the handler, followed by the clicked view, so one
 * class can serve either handler.
 */
package app.lambdas;

import android.view.View;

import app.evsator.Dialog;
import app.fragments.dialogs.DialogStartFragment;
import app.layouts.LineContainerLayout;
import app.layouts.StyledTextView;

/** Invokes click handlers from {@link DialogStartFragment}. */
public final class DialogStartClickListener implements View.OnClickListener {
    public final int selector;
    public final LineContainerLayout firstLayout;
    public final float threshold;
    public final LineContainerLayout secondLayout;
    public final StyledTextView firstContainer;
    public final StyledTextView secondContainer;
    public final DialogStartFragment fragment;
    public final Dialog callbacks;

    public DialogStartClickListener(final LineContainerLayout firstLayout, final float firstLineY,
            final LineContainerLayout secondLayout, final StyledTextView firstContainer, final StyledTextView secondContainer,
            final DialogStartFragment fragment, final Dialog callbacks, final int selector) {
        this.selector = selector;
        this.firstLayout = firstLayout;
        // The firstLineY argument is stored as threshold and passed on in the same argument slot.
        this.threshold = firstLineY;
        this.secondLayout = secondLayout;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.fragment = fragment;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(final View view) {
        // Only selector 0 reaches the first-person handler; any other value, including negatives,
        // reaches the second.
        switch (selector) {
            case 0 -> DialogStartFragment.onFirstPersonClick(firstLayout, threshold, secondLayout, firstContainer,
                    secondContainer, fragment, callbacks, view);
            default -> DialogStartFragment.onSecondPersonClick(firstLayout, threshold, secondLayout, firstContainer,
                    secondContainer, fragment, callbacks, view);
        }
    }
}
