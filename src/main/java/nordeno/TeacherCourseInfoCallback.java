/*
 * Adapts one TeacherCourseInfoPopup handler into a Function1. The action code picks the handler,
 * which receives the bound popup and the argument.
 */
package nordeno;

import app.layouts.popups.teacher.TeacherCourseInfoPopup;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TeacherCourseInfoCallback implements Function1 {

    public final int action;
    public final TeacherCourseInfoPopup popup;

    public TeacherCourseInfoCallback(TeacherCourseInfoPopup teacherCourseInfoPopup, int i) {
        this.action = i;
        this.popup = teacherCourseInfoPopup;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Code 1 casts the argument to String. Code 0 and every other code cast it to List. A
        // non-null argument of another type throws ClassCastException.
        switch (this.action) {
            case 0:
                return TeacherCourseInfoPopup.provideCourseInfoState(this.popup, (List) obj);
            case 1:
                return TeacherCourseInfoPopup.onStringResult(this.popup, (String) obj);
            default:
                return TeacherCourseInfoPopup.onSecondListResult(this.popup, (List) obj);
        }
    }
}
