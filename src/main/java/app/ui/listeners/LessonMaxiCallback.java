/*
 * Routes a no-argument Kotlin callback to one of six static LessonMaxiLayout handlers, chosen by
 * kind and each given the captured layout. Kinds 0 to 4 map to the ninth to eleventh click
 * handlers and the rating and shop popups; any other value, negatives included, falls to
 * performClickEight.
 */
package app.ui.listeners;

import app.fragments.plan.items.LessonMaxiLayout;

import kotlin.jvm.functions.Function0;

public final class LessonMaxiCallback implements Function0 {

    public final    LessonMaxiLayout layout;
    public final int kind;


    public LessonMaxiCallback(LessonMaxiLayout layout, int mode) {
        this.kind = mode;
        this.layout=layout;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
           return LessonMaxiLayout.performClickNine(this.layout);
            case 1:
            return LessonMaxiLayout.performClickTen(this.layout);
            case 2:
             return LessonMaxiLayout.performClickEleven(this.layout);
            case 3:
                return LessonMaxiLayout.showRatingPopup(this.layout);
            case 4:
                return LessonMaxiLayout.showShopPopup(this.layout);

            default:
                return LessonMaxiLayout.performClickEight(this.layout);
        }

    }
}
