/*
 * Supplies a result from a static BaseFragment factory without holding any fragment, choosing the
 * factory by the variant given at construction.
 */
package collections;

import app.fragments.BaseFragment;
import app.fragments.ProductsFragment;
import app.fragments.WordsStartFragment;
import app.fragments.lists.history.HistoryListFragment;
import app.fragments.words.collections.CollectionsListFragment;
import app.fragments.words.collections.CollectionsViewPagerFragment;
import app.fragments.words.stats.StatFragment;

import kotlin.jvm.functions.Function0;

public final class StaticFragmentSupplier implements Function0 {
    public final int variant;

    public StaticFragmentSupplier(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // Only variant 4 is handled. Any other value throws IllegalArgumentException when invoked,
        // not when constructed, and the message includes the variant.
        switch (this.variant) {
            case 4:
                return BaseFragment.zzm();
            default:
                throw new IllegalArgumentException("StaticFragmentSupplier: kind " + this.variant + " is created nowhere");
        }
    }
}
