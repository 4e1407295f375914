/*
 * Function1 that takes a Boolean. Variant 0 forwards the stored onToggle and that flag to
 * PairBoardContents.toggleOn, and any other variant forwards them to toggleOff.
 */
package app.fragments.courses.teacher.work.screen;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToggleCallback implements Function1 {
    public final Function0 onToggle;
    public final int variant;

    public ToggleCallback(int variant, Function0 callback) {
        this.variant = variant;
        this.onToggle = callback;
    }

    @Override
    public final Object invoke(Object playing) {
        switch (this.variant) {
            case 0:
                // The argument must be a non-null Boolean. A null fails when it is unboxed, and
                // another type fails the cast.
                return PairBoardContents.toggleOn(this.onToggle, ((Boolean) playing).booleanValue());
            default:
                return PairBoardContents.toggleOff(this.onToggle, ((Boolean) playing).booleanValue());
        }
    }
}
