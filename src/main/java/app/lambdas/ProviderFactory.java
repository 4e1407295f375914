package app.lambdas;

import app.board.StateHolder;
import app.fragments.duel.DuelRatingViewPagerFragment;

import kotlin.jvm.functions.Function0;

/** Supplies fixed values and callbacks, chosen by {@code selector}. */
public final class ProviderFactory implements Function0 {
    // Only 18, 19, 20 and 29 are created; the other selectors stand in ProviderFactoryLeftOut.java.
    public final int selector;

    public ProviderFactory(final int selector) {
        this.selector = selector;
    }

    @Override
    public Object invoke() {
        // Any selector from 29 up, and any negative one, falls to the default and yields a new
        // StateHolder.
        return switch (selector) {
            case 18 -> DuelRatingViewPagerFragment.newTodayFragment();
            case 19 -> DuelRatingViewPagerFragment.newWeekFragment();
            case 20 -> DuelRatingViewPagerFragment.newMonthFragment();
            default -> new StateHolder();
        };
    }
}
