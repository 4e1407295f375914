/*
 * Carries a DanetkaWorkFragment and a fromServer flag into one of two dialog-result handlers of
 * that fragment. Which handler runs is fixed by the constructor that is used, not by an explicit
 * int argument.
 */
package app.callbacks.danetka;

import app.fragments.danetka.DanetkaWorkFragment;

import kotlin.jvm.functions.Function0;

public final class DanetkaWorkFlagCallback implements Function0 {
    public final int variant;
    public final DanetkaWorkFragment fragment;
    public final boolean fromServer;

    /**
     * Putting the fragment first sets variant 1, so invoke calls onExitDialogResult.
     */
    public DanetkaWorkFlagCallback(DanetkaWorkFragment fragment, boolean fromServer) {
        this.variant = 1;
        this.fragment = fragment;
        this.fromServer = fromServer;
    }

    /**
     * Putting the flag first sets variant 0, so invoke calls onFinishDialogResult. Swapping the
     * two arguments at a call site silently switches which handler runs.
     */
    public DanetkaWorkFlagCallback(boolean fromServer, DanetkaWorkFragment fragment) {
        this.variant = 0;
        this.fromServer = fromServer;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // The constructor's argument order decides the variant.
        switch (this.variant) {
            case 0:
                {
                    boolean fromServer = this.fromServer;
                    return DanetkaWorkFragment.onFinishDialogResult(this.fragment, fromServer);
                }
            default:
                return DanetkaWorkFragment.onExitDialogResult(this.fragment, this.fromServer);
        }
    }
}
