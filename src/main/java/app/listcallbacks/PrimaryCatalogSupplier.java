/*
 * Exposes four static PrimaryCatalogListFragment operations as one Kotlin no-argument function,
 * chosen by the kind set at construction. Kind 0 checks search, 1 builds hint steps, 2 handles a
 * download error and anything else retries the download.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.PrimaryCatalogListFragment;

import kotlin.jvm.functions.Function0;

public final class PrimaryCatalogSupplier implements Function0 {
    public final int kind;
    public final PrimaryCatalogListFragment fragment;

    public PrimaryCatalogSupplier(PrimaryCatalogListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                return PrimaryCatalogListFragment.isSearchEnabled(this.fragment);
            case 1:
                return PrimaryCatalogListFragment.buildHintSteps(this.fragment);
            case 2:
                return PrimaryCatalogListFragment.onDownloadError(this.fragment);
            // Reached for kind 3 and for any unlisted kind.
            default:
                return PrimaryCatalogListFragment.retryDownload(this.fragment);
        }
    }
}
