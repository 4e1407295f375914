/*
 * Supplies the cancel-intro popup's title, subtitle, close action or button text as a no-argument
 * function, reading the value from the popup at each invocation.
 */
package app.popups;

import app.layouts.popups.plan.CancelIntroLessonPopup;

import kotlin.jvm.functions.Function0;

public final class CancelIntroLambda implements Function0 {
    public final int kind;
    public final CancelIntroLessonPopup popup;

    public CancelIntroLambda(CancelIntroLessonPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke() {
        // Kind 3 and any value outside 0 to 2 return the button text.
        return switch (kind) {
            case 0 -> CancelIntroLessonPopup.getTitleText(popup);
            case 1 -> CancelIntroLessonPopup.getSubtitleText(popup);
            case 2 -> CancelIntroLessonPopup.getCloseAction(popup);
            default -> CancelIntroLessonPopup.getButtonText(popup);
        };
    }
}
