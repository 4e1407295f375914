/*
 * Exposes the lesson-time popup's request completion and its focus enable and disable steps as
 * no-argument functions.
 */
package app.popups;

import app.layouts.popups.plan.SelectLessonTimePopup;

import kotlin.jvm.functions.Function0;

public final class SelectLessonLambdaAlt implements Function0 {
    public final int kind;
    public final SelectLessonTimePopup popup;

    public SelectLessonLambdaAlt(SelectLessonTimePopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke() {
        // Kind 0 finishes the request, 1 enables focus, and 2 or any other value disables it.
        return switch (kind) {
            case 0 -> SelectLessonTimePopup.onLessonRequestDone(popup);
            case 1 -> SelectLessonTimePopup.enablePopupFocus(popup);
            default -> SelectLessonTimePopup.disablePopupFocus(popup);
        };
    }
}
