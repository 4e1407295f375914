package collections;

import app.fragments.BaseFragment;
import app.fragments.ProductsFragment;
import app.fragments.WordsStartFragment;
import app.fragments.lists.history.HistoryListFragment;
import app.fragments.words.collections.CollectionsListFragment;
import app.fragments.words.collections.CollectionsViewPagerFragment;
import app.fragments.words.stats.StatFragment;

import kotlin.jvm.functions.Function0;

/**
 * Holds no fragment instance. Each variant calls a static no-argument method and returns its
 * result.
 */
public final class StaticFragmentSupplier implements Function0 {
    public final int variant;

    public StaticFragmentSupplier(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 28 are fixed, and any other value, negatives included, returns
        // StatFragment.zzz(). Inserting or renumbering a case shifts what every caller using a
        // later number receives.
        switch (this.variant) {
            case 1:
                return CollectionsListFragment.zzal();
            case 2:
                return CollectionsViewPagerFragment.zzy();
            case 3:
                return CollectionsViewPagerFragment.zzx();
            case 4:
                return BaseFragment.zzm();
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
            default:
                return StatFragment.zzz();
        }
    }
}
