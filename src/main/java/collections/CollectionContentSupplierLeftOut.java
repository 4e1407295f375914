// Branch of CollectionContentSupplier whose job can't be read (CollectionContentListFragment.zzbb stands nowhere,
// and nothing on the screen needs a fifth callback); kept aside, not built: see README
package collections;

import app.fragments.words.collections.CollectionContentListFragment;

final class CollectionContentSupplierLeftOut {
    private Object leftOutVariants(int variant, CollectionContentListFragment fragment) {
        switch (variant) {
            // CollectionContentSupplier.java:33-34 (case 4):
            case 4:
                return CollectionContentListFragment.zzbb(this.fragment);
        }
        return null;
    }
}
