/*
 * Binds the intro-lesson popup's age request or cancellation to a no-argument function.
 */
package app.popups;

import app.layouts.popups.plan.SelectIntroLessonTimePopup;

import kotlin.jvm.functions.Function0;

public final class SelectIntroLambdaAlt implements Function0 {
    public final int kind;
    public final SelectIntroLessonTimePopup popup;

    public SelectIntroLambdaAlt(SelectIntroLessonTimePopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke() {
        // Kind 0 requests the age; every other value cancels.
        return switch (kind) {
            case 0 -> SelectIntroLessonTimePopup.onIntroAgeRequested(popup);
            default -> SelectIntroLessonTimePopup.onIntroCancelled(popup);
        };
    }
}
