/*
 * Wraps an AudiopuzzlesWorkFragment as a Kotlin no-argument function. The kind fixed at
 * construction selects one of five static fragment handlers: clearing the puzzle area, error
 * handling, failure handling or a retry. The handler's result is returned as is.
 */
package app.clicks2;

import app.fragments.ap.AudiopuzzlesWorkFragment;

import kotlin.jvm.functions.Function0;

public final class FragmentSupplier implements Function0 {
    public final int kind;
    public final AudiopuzzlesWorkFragment fragment;

    public FragmentSupplier(AudiopuzzlesWorkFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                return AudiopuzzlesWorkFragment.clearPuzzleArea(this.fragment);
            case 1:
                return AudiopuzzlesWorkFragment.handleDownloadError(this.fragment);
            case 2:
                return AudiopuzzlesWorkFragment.retryFromError(this.fragment);
            case 3:
                return AudiopuzzlesWorkFragment.handleDownloadFailure(this.fragment);
            // Kind 4 lands here, as does any value outside 0 to 3, negatives included.
            default:
                return AudiopuzzlesWorkFragment.retryDownload(this.fragment);
        }
    }
}
