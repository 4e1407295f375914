// Branches of StaticFragmentSupplier that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Created kinds: 4 only (BaseFragment.kt:316). Case 0 names CollectionContentListFragment.zzbd(), which stands nowhere
// (the class now stands, the static member does not); cases 1-3, 5-28 and the default name static members of the
// fragments that stand nowhere either, and no code creates those kinds.
package collections;

import app.fragments.ProductsFragment;
import app.fragments.WordsStartFragment;
import app.fragments.lists.history.HistoryListFragment;
import app.fragments.words.collections.CollectionContentListFragment;
import app.fragments.words.collections.CollectionsListFragment;
import app.fragments.words.collections.CollectionsViewPagerFragment;
import app.fragments.words.stats.StatFragment;

final class StaticFragmentSupplierLeftOut {
    private Object leftOutKinds(int variant) {
        switch (variant) {
            // StaticFragmentSupplier.java:31 (case 0):
            case 0:
                return CollectionContentListFragment.zzbd();
            // StaticFragmentSupplier.java:33-38 (cases 1-3):
            case 1:
                return CollectionsListFragment.zzal();
            case 2:
                return CollectionsViewPagerFragment.zzy();
            case 3:
                return CollectionsViewPagerFragment.zzx();
            // StaticFragmentSupplier.java:41-90 (cases 5-28):
            // Variants 5 through 20 all go to ProductsFragment.
            case 5:
                return ProductsFragment.zzak();
            case 6:
                return ProductsFragment.zzz();
            case 7:
                return ProductsFragment.zzah();
            case 8:
                return ProductsFragment.zzac();
            case 9:
                return ProductsFragment.zzaa();
            case 10:
                return ProductsFragment.zzal();
            case 11:
                return ProductsFragment.zzai();
            case 12:
                return ProductsFragment.zzam();
            case 13:
                return ProductsFragment.zzy();
            case 14:
                return ProductsFragment.zzaf();
            case 15:
                return ProductsFragment.zzan();
            case 16:
                return ProductsFragment.zzaj();
            case 17:
                return ProductsFragment.zzab();
            case 18:
                return ProductsFragment.zzx();
            case 19:
                return ProductsFragment.zzag();
            case 20:
                return ProductsFragment.zzae();
            case 21:
                return WordsStartFragment.zzad();
            case 22:
                return HistoryListFragment.zzz();
            case 23:
                return StatFragment.zzy();
            // Variants 23 onward, plus the default, all go to StatFragment.
            case 24:
                return StatFragment.zzaf();
            case 25:
                return StatFragment.zzad();
            case 26:
                return StatFragment.zzac();
            case 27:
                return StatFragment.zzah();
            case 28:
                return StatFragment.zzab();
            // StaticFragmentSupplier.java:92 (the default, any other kind; line 91 default: stays):
            default:
                return StatFragment.zzz();
        }
    }
}
