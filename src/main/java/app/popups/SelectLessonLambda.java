/*
 * Binds a phone number input to three handlers across the two time popups: the intro popup's phone
 * and region changes, and the lesson popup's region focus start.
 */
package app.popups;

import app.layouts.popups.plan.SelectIntroLessonTimePopup;
import app.layouts.popups.plan.SelectLessonTimePopup;
import app.layouts.PhoneNumberInputLayout;

import kotlin.jvm.functions.Function0;

public final class SelectLessonLambda implements Function0 {
    public final int kind;
    public final PhoneNumberInputLayout source;

    public SelectLessonLambda(PhoneNumberInputLayout source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 go to the intro popup; 2 and any other value go to the lesson popup, and
        // only the input is passed.
        return switch (kind) {
            case 0 -> SelectIntroLessonTimePopup.onIntroPhoneChanged(source);
            case 1 -> SelectIntroLessonTimePopup.onIntroRegionChanged(source);
            default -> SelectLessonTimePopup.onRegionFieldFocusStart(source);
        };
    }
}
