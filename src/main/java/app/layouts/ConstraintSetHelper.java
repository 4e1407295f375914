/*
 * A no-argument function that always returns Unit; kind picks which class's static field, if any,
 * is read when it is invoked. Kind 0 reads nothing, and any kind outside 0 to 3, including
 * negative ones, reads FlagWordsLayout.
 */
package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConstraintSetHelper implements Function0 {
    public final int kind;

    /**
     * kind is fixed for the object's life, so every invoke on one instance reads the same field.
     */
    public ConstraintSetHelper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        // The other cases only read a static field so that its class gets initialized.
        switch (i) {
            case 0:
                return unit;
            case 1:
                int calendarIndex = CalendarView.DEFAULT_INDEX;
                return unit;
            case 2:
                int recyclerValue = ItemRecyclerView.DEFAULT_VALUE;
                return unit;
            case 3:
                int textIndex = InteractiveTextView.DEFAULT_INDEX;
                return unit;
            default:
                int flagValue = FlagWordsLayout.DEFAULT_VALUE;
                return unit;
        }
    }
}
