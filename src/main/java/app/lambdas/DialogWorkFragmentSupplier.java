/*
 * Runs one of eleven zero-argument DialogWorkFragment helpers for the captured fragment, picked by
 * the selector fixed at construction, and returns its result.
 */
package app.lambdas;

import app.fragments.dialogs.DialogWorkFragment;

import kotlin.jvm.functions.Function0;

/** Invokes zero-arg helpers from {@link DialogWorkFragment}. */
public final class DialogWorkFragmentSupplier implements Function0 {
    public final int selector;
    public final DialogWorkFragment fragment;

    public DialogWorkFragmentSupplier(final DialogWorkFragment fragment, final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Selectors 0 to 9 each map to their own helper; any other value, such as 10 or -1, falls
        // through to playFirstPhraseAndScrollTop, so a mistyped selector runs that helper rather
        // than failing.
        return switch (selector) {
            case 0 -> DialogWorkFragment.openTaskResultPopup(fragment);
            case 1 -> DialogWorkFragment.stopPlaybackOnShowPhrase(fragment);
            case 2 -> DialogWorkFragment.stopPlaybackOnPhraseChange(fragment);
            case 3 -> DialogWorkFragment.retryDownload(fragment);
            case 4 -> DialogWorkFragment.stopPlaybackOnHistoryLoad(fragment);
            case 5 -> DialogWorkFragment.onDownloadFailed(fragment);
            case 6 -> DialogWorkFragment.restartRecognition(fragment);
            case 7 -> DialogWorkFragment.uploadRecognitionAndAdvance(fragment);
            case 8 -> DialogWorkFragment.stopPlaybackOnFinish(fragment);
            case 9 -> DialogWorkFragment.showTabletFragment(fragment);
            default -> DialogWorkFragment.playFirstPhraseAndScrollTop(fragment);
        };
    }
}
