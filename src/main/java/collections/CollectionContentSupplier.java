/*
 * Lets one Function0 class stand in for several no-argument actions on a
 * CollectionContentListFragment. The variant fixed at construction picks which static method runs,
 * and invoke returns that method's result as it is.
 */
package collections;

import app.fragments.words.collections.CollectionContentListFragment;

import kotlin.jvm.functions.Function0;

/**
 * Variants 0 through 3 each select a specific static method on CollectionContentListFragment
 * (variant 4 is in CollectionContentSupplierLeftOut).
 * Every other value, negatives included, falls through to showRemovePopup.
 */
public final class CollectionContentSupplier implements Function0 {
    public final int variant;
    public final CollectionContentListFragment fragment;

    public CollectionContentSupplier(CollectionContentListFragment collectionContentListFragment, int variant) {
        this.variant = variant;
        this.fragment = collectionContentListFragment;
    }

    @Override
    public final Object invoke() {
        // Each call passes the stored fragment as the only argument, since the target methods are
        // static. The switch is evaluated on every invoke, so repeated calls repeat the same
        // action.
        switch (this.variant) {
            case 0:
                return CollectionContentListFragment.onContentFailed(this.fragment);
            case 1:
                return CollectionContentListFragment.onRemoved(this.fragment);
            case 2:
                return CollectionContentListFragment.onRemoveFailed(this.fragment);
            case 3:
                return CollectionContentListFragment.retryDownload(this.fragment);
            default:
                return CollectionContentListFragment.showRemovePopup(this.fragment);
        }
    }
}
