// Branches of StaticFragmentSupplier that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Created kinds: 4 only (BaseFragment.kt:316). Case 0 names CollectionContentListFragment, which stands nowhere.
package collections;

import app.fragments.words.collections.CollectionContentListFragment;

final class StaticFragmentSupplierLeftOut {
    private Object leftOutKinds(int variant) {
        switch (variant) {
            // StaticFragmentSupplier.java:31 (case 0):
            case 0:
                return CollectionContentListFragment.zzbd();
        }
        return null;
    }
}
