/*
 * Serves as a no-argument Kotlin function that calls one of two static methods on the held
 * secondary catalog fragment, the download-error handler for kind 0 and the retry for any other
 * kind, and returns that method's result.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.SecondaryCatalogListFragment;

public final class SecondaryCatalogListSupplier
        implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final SecondaryCatalogListFragment fragment;

    public SecondaryCatalogListSupplier(SecondaryCatalogListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SecondaryCatalogListFragment.onDownloadError(fragment);
            default:
                return SecondaryCatalogListFragment.retryDownload(fragment);
        }
    }
}
