/*
 * Binds a pair of edit fields to a handler in one of the two time popups, passing both fields in
 * their stored order.
 */
package app.popups;

import app.layouts.popups.plan.SelectIntroLessonTimePopup;
import app.layouts.popups.plan.SelectLessonTimePopup;
import app.layouts.ValidatedEditText;

import kotlin.jvm.functions.Function0;

public final class SelectSlotLambda implements Function0 {
    public final int kind;
    public final ValidatedEditText first;
    public final ValidatedEditText second;

    public SelectSlotLambda(ValidatedEditText first, ValidatedEditText second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kind 0 reports a change to the intro popup's fields; any other value clears focus from
        // both fields through the lesson popup.
        return switch (kind) {
            case 0 -> SelectIntroLessonTimePopup.onIntroFieldsChanged(first, second);
            default -> SelectLessonTimePopup.clearEditFocus(first, second);
        };
    }
}
