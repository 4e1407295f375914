/*
 * Packages eight focus and input-completion actions for the second registration step as
 * no-argument functions, each bound to one layout instance; the kind picks the action, and its
 * return value goes back to the caller.
 */
package app.clicks3;

import app.fragments.plan.booking.RegistrationLessonFragment;
import app.fragments.plan.booking.components.SecondStepContentLayout;

import kotlin.jvm.functions.Function0;

public final class SecondStepLambda implements Function0 {
    public final int kind;
    public final SecondStepContentLayout layout;

    public SecondStepLambda(SecondStepContentLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 6 map one to one; 7 and every value outside 0 to 6 land on the clear-focus
        // action. Kind 0 alone goes through the fragment class, though it still receives the
        // layout.
        return switch (kind) {
            case 0 -> RegistrationLessonFragment.clearAllFocusAction(layout);
            case 1 -> SecondStepContentLayout.focusEmail(layout);
            case 2 -> SecondStepContentLayout.onNameDone(layout);
            case 3 -> SecondStepContentLayout.onEmailDone(layout);
            case 4 -> SecondStepContentLayout.onPhoneDone(layout);
            case 5 -> SecondStepContentLayout.clearNameAndEmailFocus(layout);
            case 6 -> SecondStepContentLayout.onPhoneFocusStart(layout);
            default -> SecondStepContentLayout.clearFocusAction(layout);
        };
    }
}
