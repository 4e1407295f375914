/*
 * Forwards a single result to one of three static FavoriteBaseFragment methods, chosen by the
 * variant, together with the fragment captured at construction.
 */
package favorites;

import app.fragments.lists.favorite.FavoriteBaseFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.evsator.FavoriteResult;

public final class FavoriteListCallback implements Function1 {
    public final int variant;
    public final FavoriteBaseFragment fragment;

    public FavoriteListCallback(FavoriteBaseFragment commonWordsBaseFragment, int i) {
        this.variant = i;
        this.fragment = commonWordsBaseFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to List for variant 0 and the default, and to FavoriteResult for
        // variant 1. A value of any other type throws ClassCastException.
        switch (this.variant) {
            case 0:
                return FavoriteBaseFragment.zzy(this.fragment, (List) obj);
            case 1:
                return FavoriteBaseFragment.zzz(this.fragment, (FavoriteResult) obj);
            default:
                return FavoriteBaseFragment.zzad(this.fragment, (List) obj);
        }
    }
}
