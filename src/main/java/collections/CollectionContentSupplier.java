package collections;

import app.fragments.words.collections.CollectionContentListFragment;

import kotlin.jvm.functions.Function0;

/**
 * Variants 0 through 4 each select a specific static method on CollectionContentListFragment.
 * Every other value, negatives included, falls through to zzay.
 */
public final class CollectionContentSupplier implements Function0 {
    public final int variant;
    public final CollectionContentListFragment fragment;

    public CollectionContentSupplier(CollectionContentListFragment collectionContentListFragment, int i) {
        this.variant = i;
        this.fragment = collectionContentListFragment;
    }

    @Override
    public final Object invoke() {
        // Callers depend on these numbers, so reordering cases changes which method each existing
        // caller reaches.
        switch (this.variant) {
            case 0:
                return CollectionContentListFragment.zzbe(this.fragment);
            case 1:
                return CollectionContentListFragment.zzbl(this.fragment);
            case 2:
                return CollectionContentListFragment.zzaz(this.fragment);
            case 3:
                return CollectionContentListFragment.zzax(this.fragment);
            case 4:
                return CollectionContentListFragment.zzbb(this.fragment);
            default:
                return CollectionContentListFragment.zzay(this.fragment);
        }
    }
}
