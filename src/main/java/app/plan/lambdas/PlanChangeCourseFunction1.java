/*
 * One-argument callback around a change-course fragment; invoke() casts its argument to the type
 * kind expects and forwards it with the fragment to one of three static fragment methods,
 * returning that method's result.
 */
package app.plan.lambdas;

import app.fragments.plan.PersonalPlanChangeCourseFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Pair;

public final class PlanChangeCourseFunction1 implements Function1 {
    public final int kind;
    /**
     * Always passed first to the handler; the constructor sets it once, so every call of one
     * instance targets the same fragment.
     */
    public final PersonalPlanChangeCourseFragment fragment;

    public PlanChangeCourseFunction1(PersonalPlanChangeCourseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        // kind 0 takes a Pair, 1 a List, and any other value a String. A mismatched argument throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return PersonalPlanChangeCourseFragment.onDownloadDataReceived(this.fragment, (Pair) obj);
            case 1:
                return PersonalPlanChangeCourseFragment.onLevelSelectSucceeded(this.fragment, (List) obj);
            default:
                return PersonalPlanChangeCourseFragment.onLevelSelectFailed(this.fragment, (String) obj);
        }
    }
}
