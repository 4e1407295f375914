/*
 * Routes a no-argument Function0 call to one of eight static handlers for a DanetkaWorkFragment,
 * chosen by the int fixed at construction. Seven of these handlers are on the fragment class
 * itself. The card handler is on DanetkaWorkFragment$createCardsLayout$1 but still receives the
 * same fragment.
 */
package app.callbacks.danetka;

import app.fragments.danetka.DanetkaWorkFragment;
import app.fragments.danetka.DanetkaWorkFragment$createCardsLayout$1;

import kotlin.jvm.functions.Function0;

public final class DanetkaWorkCallback implements Function0 {
    public final int variant;
    public final DanetkaWorkFragment fragment;

    public DanetkaWorkCallback(DanetkaWorkFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Because variant is final, one instance always fires the same handler, so each distinct
        // action needs its own instance.
        switch (this.variant) {
            case 0:
                return DanetkaWorkFragment.onBackClick(this.fragment);
            case 1:
                return DanetkaWorkFragment.onHintClick(this.fragment);
            case 2:
                return DanetkaWorkFragment.onGiveUpClick(this.fragment);
            case 3:
                return DanetkaWorkFragment.onNextClick(this.fragment);
            case 4:
                return DanetkaWorkFragment.onYesClick(this.fragment);
            case 5:
                return DanetkaWorkFragment.onNoClick(this.fragment);
            case 6:
                return DanetkaWorkFragment.onRulesClick(this.fragment);
            // Any value outside 0 through 6, for instance 7 or -1, reaches the card handler.
            default:
                return DanetkaWorkFragment$createCardsLayout$1.onCardClick(this.fragment);
        }
    }
}
