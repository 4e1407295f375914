package app.lambdas;

import app.evsator.Dialog;
import app.evsator.Exercise;
import app.fragments.dialogs.DialogWorkFragment;

import kotlin.jvm.functions.Function1;

/** Invokes one-argument helpers from {@link DialogWorkFragment}. */
public final class DialogWorkFragmentFunction implements Function1 {
    public final int selector;
    public final DialogWorkFragment fragment;

    public DialogWorkFragmentFunction(final DialogWorkFragment fragment, final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(final Object p1) {
        // p1 is cast unchecked, so a wrong type throws ClassCastException. Selector 0 expects a
        // Dialog; all others expect a Dialog.Phrase.
        return switch (selector) {
            case 0 -> DialogWorkFragment.onDownloadSuccess(fragment, (Dialog)p1);
            default -> DialogWorkFragment.showPhraseFromPopup(fragment, (Dialog.Phrase)p1);
        };
    }
}
