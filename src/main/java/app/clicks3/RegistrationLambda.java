/*
 * Adapts two fragment actions to a no-argument function and returns whatever the chosen static
 * method returns.
 */
package app.clicks3;

import app.fragments.plan.booking.RegistrationLessonFragment;

import kotlin.jvm.functions.Function0;

public final class RegistrationLambda implements Function0 {
    public final int kind;
    public final RegistrationLessonFragment fragment;

    public RegistrationLambda(RegistrationLessonFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Kind 0 runs the back-press action; any other value runs the reload request, so any
        // nonzero kind means reload.
        return switch (kind) {
            case 0 -> RegistrationLessonFragment.onBackPressedAction(fragment);
            default -> RegistrationLessonFragment.onReloadRequested(fragment);
        };
    }
}
