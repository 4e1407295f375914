/*
 * Pairs an intro-lesson popup with one of its edit fields so the popup can react when that field
 * gains or loses focus; both are fixed at construction.
 */
package app.popups;

import app.layouts.popups.plan.SelectIntroLessonTimePopup;
import app.layouts.ValidatedEditText;

import kotlin.jvm.functions.Function0;

public final class SelectIntroLambda implements Function0 {
    public final int kind;
    public final SelectIntroLessonTimePopup popup;
    public final ValidatedEditText slot;

    public SelectIntroLambda(SelectIntroLessonTimePopup popup, ValidatedEditText slot, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 means focus gained; any other value is treated as focus lost.
        return switch (kind) {
            case 0 -> SelectIntroLessonTimePopup.onIntroEditFocus(popup, slot);
            default -> SelectIntroLessonTimePopup.onIntroEditFocusLost(popup, slot);
        };
    }
}
