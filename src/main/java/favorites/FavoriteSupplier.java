/*
 * Runs one of three no-argument static FavoriteBaseFragment methods on the captured fragment and
 * returns its result. Variant 0 runs zzab, variant 1 runs zzac, and any other value, negatives
 * included, runs zzw.
 */
package favorites;

import app.fragments.lists.favorite.FavoriteBaseFragment;

import kotlin.jvm.functions.Function0;

public final class FavoriteSupplier implements Function0 {
    public final int variant;
    public final FavoriteBaseFragment fragment;

    public FavoriteSupplier(FavoriteBaseFragment commonWordsBaseFragment, int i) {
        this.variant = i;
        this.fragment = commonWordsBaseFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return FavoriteBaseFragment.zzab(this.fragment);
            case 1:
                return FavoriteBaseFragment.zzac(this.fragment);
            default:
                return FavoriteBaseFragment.zzw(this.fragment);
        }
    }
}
