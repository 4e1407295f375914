/*
 * One Function1 class whose kind, fixed at construction, routes the argument and fragment to one
 * of three static DownloadsBaseFragment handlers and returns that handler's result.
 */
package downloads;

import app.evsator.DownloadsResult;

import app.fragments.lists.downloads.DownloadsBaseFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class DownloadsCallback implements Function1 {

    public final int kind;

    public final DownloadsBaseFragment fragment;

    public DownloadsCallback(final DownloadsBaseFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(final Object p) {
        // Kind 0 expects a List and kind 1 a DownloadsResult. Any other kind, negatives included,
        // is treated as completion with a List. A mismatched argument fails its cast with a
        // ClassCastException.
        switch (kind) {
            case 0:
                return DownloadsBaseFragment.runStartDownloadResult(
                        fragment, (List) p
                );
            case 1:
                return DownloadsBaseFragment.runStartDownloadSingle(
                        fragment, (DownloadsResult) p
                );
            default:
                return DownloadsBaseFragment.runDownloadCompletedCallback(
                        fragment, (List) p
                );
        }
    }
}
