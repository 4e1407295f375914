/*
 * Holds a BaseFragment and an id, and when invoked with no arguments calls one of three
 * BaseFragment static methods on that fragment and returns the result.
 */
package app.dispatch4;

import app.fragments.BaseFragment;
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryCollectionViewItem;
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem;

import kotlin.jvm.functions.Function0;

// Calls the fragment callback selected by id.
public final class BaseFragmentSupplier implements Function0 {
    public final int id;
    public final BaseFragment fragment;

    public BaseFragmentSupplier(BaseFragment baseFragment, int id) {
        this.id = id;
        this.fragment = baseFragment;
    }

    @Override
    public final Object invoke() {
        // Ids 0 and 1 pick the two onBackExitConfirmed variants and 2 picks removeTopBannerAction;
        // id is final, so each instance always runs the same method.
        switch (this.id) {
            case 0:
                return BaseFragment.onBackExitConfirmed$lambda7$lambda2(this.fragment);
            case 1:
                return BaseFragment.onBackExitConfirmed$lambda7$lambda3(this.fragment);
            case 2:
                return BaseFragment.removeTopBannerAction$lambda8(this.fragment);
            default:
                throw new IllegalArgumentException("BaseFragmentSupplier: id " + this.id + " is created nowhere");
        }
    }
}
