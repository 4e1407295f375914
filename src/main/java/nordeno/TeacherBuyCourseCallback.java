/*
 * Adapts one TeacherBuyCoursePopup handler into a Function1. The action code picks the handler,
 * which receives the bound popup along with the argument.
 */
package nordeno;

import app.layouts.popups.teacher.TeacherBuyCoursePopup;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TeacherBuyCourseCallback implements Function1 {

    public final int action;
    public final TeacherBuyCoursePopup popup;

    public TeacherBuyCourseCallback(TeacherBuyCoursePopup teacherBuyCoursePopup, int i) {
        this.action = i;
        this.popup = teacherBuyCoursePopup;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Code 1 casts the argument to String. Code 0 and every other code cast it to List. A
        // non-null argument of the wrong type throws ClassCastException.
        switch (this.action) {
            case 0:
                return TeacherBuyCoursePopup.onFirstListResult(this.popup, (List) obj);
            case 1:
                return TeacherBuyCoursePopup.onStringResult(this.popup, (String) obj);
            default:
                return TeacherBuyCoursePopup.onSecondListResult(this.popup, (List) obj);
        }
    }
}
