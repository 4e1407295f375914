/*
 * Packs nine no-argument actions on a CollectionsListFragment into one Function0 class. The
 * variant stored at construction decides which static method receives the fragment, and invoke
 * returns its result.
 */
package collections;

import app.fragments.words.collections.CollectionsListFragment;

import kotlin.jvm.functions.Function0;

public final class CollectionsListSupplier implements Function0 {
    public final int variant;
    public final CollectionsListFragment fragment;

    public CollectionsListSupplier(CollectionsListFragment collectionsListFragment, int i) {
        this.variant = i;
        this.fragment = collectionsListFragment;
    }

    @Override
    public final Object invoke() {
        // Values 0 through 7 each map to one named method. The value 8, any larger value and any
        // negative value all fall to zzaf, so an out-of-range variant never fails but runs that
        // default.
        switch (this.variant) {
            case 0:
                return CollectionsListFragment.zzz(this.fragment);
            case 1:
                return CollectionsListFragment.zzag(this.fragment);
            case 2:
                return CollectionsListFragment.zzaa(this.fragment);
            case 3:
                return CollectionsListFragment.zzad(this.fragment);
            case 4:
                return CollectionsListFragment.zzac(this.fragment);
            case 5:
                return CollectionsListFragment.zzaj(this.fragment);
            case 6:
                return CollectionsListFragment.zzak(this.fragment);
            case 7:
                return CollectionsListFragment.zzy(this.fragment);
            default:
                return CollectionsListFragment.zzaf(this.fragment);
        }
    }
}
