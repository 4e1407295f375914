/*
 * Zero-argument callback that runs one of four static ImportWordsFragment handlers on the stored
 * fragment, chosen by kind, and returns that handler's result.
 */
package words;

import app.fragments.words.ImportWordsFragment;

import kotlin.jvm.functions.Function0;

public final class ImportWordsSupplier implements Function0 {

    public final int kind;

    public final ImportWordsFragment fragment;

    public ImportWordsSupplier(final ImportWordsFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 report edit focus starting and ending, and kind 2 the continue tap; any
        // other kind is treated as a failed word load.
        switch (kind) {
            case 0:
                return ImportWordsFragment.onEditFocusStarted(
                        fragment
                );
            case 1:
                return ImportWordsFragment.onEditFocusEnded(
                        fragment
                );
            case 2:
                return ImportWordsFragment.onContinueTapped(
                        fragment
                );
            default:
                return ImportWordsFragment.onLoadWordsFailed(
                        fragment
                );
        }
    }
}
