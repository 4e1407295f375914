/*
 * Lets a Kotlin one-argument function forward a List to a secondary catalog list fragment, either
 * to its filter-selected or to its download-completed static method, depending on the kind set at
 * construction.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.SecondaryCatalogListFragment;

import java.util.List;

public final class SecondaryCatalogListFunction
        implements kotlin.jvm.functions.Function1 {

    public final int kind;
    public final SecondaryCatalogListFragment fragment;

    public SecondaryCatalogListFunction(SecondaryCatalogListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return SecondaryCatalogListFragment.onFilterSelected(fragment, (List) value);
            // Any kind but 0 lands here.
            default:
                return SecondaryCatalogListFragment.onDownloadCompleted(fragment, (List) value);
        }
    }
}
