/*
 * Connects a lesson-time popup to one edit box so the popup can respond when that box's focus
 * starts or ends.
 */
package app.popups;

import app.layouts.popups.plan.SelectLessonTimePopup;
import app.layouts.ValidatedEditText;

import kotlin.jvm.functions.Function0;

public final class SelectLessonFunction implements Function0 {
    public final int kind;
    public final SelectLessonTimePopup popup;
    public final ValidatedEditText slot;

    public SelectLessonFunction(SelectLessonTimePopup popup, ValidatedEditText slot, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        // Kind 0 is focus start; every other kind is focus end, so any nonzero value selects the
        // end handler.
        return switch (kind) {
            case 0 -> SelectLessonTimePopup.onPopupEditFocusStart(popup, slot);
            default -> SelectLessonTimePopup.onEditBoxFocusEnd(popup, slot);
        };
    }
}
