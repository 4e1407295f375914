/*
 * Wraps a start-course fragment in a one-argument callback that forwards the argument, cast by
 * kind, to one of four static fragment methods and returns that method's result.
 */
package app.plan.lambdas;

import app.evsator.CoursePlan;
import app.fragments.plan.PersonalPlanStartCourseFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PersonalPlanStartCourseFunction1 implements Function1 {
    public final int kind;
    public final PersonalPlanStartCourseFragment fragment;

    public PersonalPlanStartCourseFunction1(PersonalPlanStartCourseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        // kinds 0 and 1 expect a List, 2 a String and any other a CoursePlan; a mismatched
        // argument throws ClassCastException, while null passes every cast.
        switch (this.kind) {
            case 0:
                return PersonalPlanStartCourseFragment.onPlanCoursesLoaded(this.fragment, (List) obj);
            case 1:
                return PersonalPlanStartCourseFragment.onPlanCoursesFiltered(this.fragment, (List) obj);
            case 2:
                return PersonalPlanStartCourseFragment.onPlanLoadError(this.fragment, (String) obj);
            default:
                return PersonalPlanStartCourseFragment.onPlanLoaded(this.fragment, (CoursePlan) obj);
        }
    }
}
