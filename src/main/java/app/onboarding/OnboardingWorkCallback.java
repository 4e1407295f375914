/*
 * Binds a fragment and a flag into a one-argument callback. Kind 0 treats the argument as a List
 * and passes it to onAnswerSuccess; other kinds treat it as a String and pass it to
 * onAnswerFailure. Both receive the same fragment and flag.
 */
package app.onboarding;

import app.fragments.login.onboarding.OnboardingWorkFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class OnboardingWorkCallback implements Function1 {
    /**
     * Any nonzero value is handled as failure. An argument of the wrong type throws
     * ClassCastException in invoke.
     */
    public final int kind; // 0=success,1=failure

    public final OnboardingWorkFragment fragment;

    public final boolean enabled;

    public OnboardingWorkCallback(OnboardingWorkFragment fragment,
                             boolean enabled,
                             int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: {
                return OnboardingWorkFragment.onAnswerSuccess(fragment, enabled, (List) value);
            }
            default: {
                return OnboardingWorkFragment.onAnswerFailure(fragment, enabled, (String) value);
            }
        }
    }
}
