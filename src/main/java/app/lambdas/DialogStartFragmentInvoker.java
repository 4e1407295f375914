/*
 * Runs one of two zero-argument DialogStartFragment helpers for the captured fragment and returns
 * that helper's result as the function value.
 */
package app.lambdas;

import app.fragments.dialogs.DialogStartFragment;

import kotlin.jvm.functions.Function0;

/** Invokes zero-arg helpers from {@link DialogStartFragment}. */
public final class DialogStartFragmentInvoker implements Function0 {
    public final int selector;
    public final DialogStartFragment fragment;

    public DialogStartFragmentInvoker(final DialogStartFragment fragment, final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Selector 0 runs onRetryTapped; any other value runs onDownloadFailed.
        return switch (selector) {
            case 0 -> DialogStartFragment.onRetryTapped(fragment);
            default -> DialogStartFragment.onDownloadFailed(fragment);
        };
    }
}
