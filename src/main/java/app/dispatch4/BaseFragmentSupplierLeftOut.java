// Branches of BaseFragmentSupplier that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Created ids: 0, 1 (BaseFragment.kt:156-157), 2 (BaseFragment.kt:479). Ids 3-5 and the default name static
// lambda members of DictionaryCollectionViewItem / DictionaryCollectionSubViewItem that stand nowhere (those items
// do their own jobs in Kotlin), and no code creates those ids.
package app.dispatch4;

import app.fragments.BaseFragment;
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryCollectionViewItem;
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem;

final class BaseFragmentSupplierLeftOut {
    private BaseFragment fragment;

    private Object leftOutKinds(int id) {
        switch (id) {
            // BaseFragmentSupplier.java:30-36 (ids 3-5):
            case 3:
                // Cases 3 onward call item-class callbacks, but they still pass only the fragment.
                return DictionaryCollectionViewItem.onAddError$lambda3(this.fragment);
            case 4:
                return DictionaryCollectionViewItem.showShopPopup$lambda1(this.fragment);
            case 5:
                return DictionaryCollectionSubViewItem.resolveSubCollection$lambda4(this.fragment);
            // BaseFragmentSupplier.java:38 (the default, any other id; line 37 default: stays):
            default:
                return DictionaryCollectionSubViewItem.handleSubItemClick$lambda2(this.fragment);
        }
    }
}
