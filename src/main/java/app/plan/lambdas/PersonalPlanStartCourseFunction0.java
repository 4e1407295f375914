/*
 * Wraps a start-course fragment in a no-argument callback; invoke() uses kind to pick one of ten
 * static fragment methods, hands it the fragment alone and returns its result.
 */
package app.plan.lambdas;

import app.fragments.plan.PersonalPlanStartCourseFragment;

import kotlin.jvm.functions.Function0;

public final class PersonalPlanStartCourseFunction0 implements Function0 {
    /**
     * Set once in the constructor and never changed, so an instance always calls the same method;
     * each distinct hook needs its own instance.
     */
    public final int kind;

    public final PersonalPlanStartCourseFragment fragment;

    public PersonalPlanStartCourseFunction0(PersonalPlanStartCourseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Kinds 0 through 8 each select a fixed method; 9 and every other value, negative
        // included, fall to the current-block retry.
        switch (this.kind) {
            case 0:
                return PersonalPlanStartCourseFragment.onCurrentLessonRetry(this.fragment);
            case 1:
                return PersonalPlanStartCourseFragment.onCalendarLayoutRetry(this.fragment);
            case 2:
                return PersonalPlanStartCourseFragment.onCalendarRetry(this.fragment);
            case 3:
                return PersonalPlanStartCourseFragment.onToggleRetry(this.fragment);
            case 4:
                return PersonalPlanStartCourseFragment.showAllChrome(this.fragment);
            case 5:
                return PersonalPlanStartCourseFragment.onPlanLoadFailed(this.fragment);
            case 6:
                return PersonalPlanStartCourseFragment.onIntroRetry(this.fragment);
            case 7:
                return PersonalPlanStartCourseFragment.onIntroBlockRetry(this.fragment);
            case 8:
                return PersonalPlanStartCourseFragment.onIntroMissedRetry(this.fragment);
            default:
                return PersonalPlanStartCourseFragment.onCurrentBlockRetry(this.fragment);
        }
    }
}
