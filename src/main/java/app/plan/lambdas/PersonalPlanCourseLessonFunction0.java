/*
 * Wraps a lesson fragment in a no-argument callback that runs one of six static fragment methods
 * chosen by kind, passing only the fragment and returning that method's result.
 */
package app.plan.lambdas;

import app.fragments.plan.PersonalPlanCourseLessonFragment;

import kotlin.jvm.functions.Function0;

public final class PersonalPlanCourseLessonFunction0 implements Function0 {
    public final int kind;

    public final PersonalPlanCourseLessonFragment fragment;

    public PersonalPlanCourseLessonFunction0(PersonalPlanCourseLessonFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Kinds 0 to 4 map one-to-one to cases; any other value, such as 5 or -1, runs the
        // after-cancel retry.
        switch (this.kind) {
            case 0:
                return PersonalPlanCourseLessonFragment.showDownloadFailure(this.fragment);
            case 1:
                return PersonalPlanCourseLessonFragment.retryDownloadOnError(this.fragment);
            case 2:
                return PersonalPlanCourseLessonFragment.retryDownload(this.fragment);
            case 3:
                return PersonalPlanCourseLessonFragment.retryDownloadAfterCreate(this.fragment);
            case 4:
                return PersonalPlanCourseLessonFragment.retryDownloadAfterBuy(this.fragment);
            default:
                return PersonalPlanCourseLessonFragment.retryDownloadAfterCancel(this.fragment);
        }
    }
}
