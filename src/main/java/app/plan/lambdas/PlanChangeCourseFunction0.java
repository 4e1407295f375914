/*
 * No-argument callback around a change-course fragment that runs one of four static fragment
 * methods, chosen by kind, and returns its result.
 */
package app.plan.lambdas;

import app.fragments.plan.PersonalPlanChangeCourseFragment;

import kotlin.jvm.functions.Function0;

public final class PlanChangeCourseFunction0 implements Function0 {
    public final int kind;

    public final PersonalPlanChangeCourseFragment fragment;

    public PlanChangeCourseFunction0(PersonalPlanChangeCourseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Kinds 0, 1 and 2 each map to one method; 3 and all other values, negative included, run
        // the download retry.
        switch (this.kind) {
            case 0:
                return PersonalPlanChangeCourseFragment.onCustomPlanSelectSucceeded(this.fragment);
            case 1:
                return PersonalPlanChangeCourseFragment.onCustomPlanSelectFailed(this.fragment);
            case 2:
                return PersonalPlanChangeCourseFragment.onDownloadFailed(this.fragment);
            default:
                return PersonalPlanChangeCourseFragment.retryDownload(this.fragment);
        }
    }
}
