/*
 * Adapts four TeacherCourseInfoPopup value providers into a Function0 bound to one popup, choosing
 * the provider by the fixed action code.
 */
package nordeno;

import app.layouts.popups.teacher.TeacherCourseInfoPopup;

import kotlin.jvm.functions.Function0;

public final class TeacherCourseInfoSupplier implements Function0 {

    public final int action;
    public final TeacherCourseInfoPopup popup;

    public TeacherCourseInfoSupplier(TeacherCourseInfoPopup teacherCourseInfoPopup, int i) {
        this.action = i;
        this.popup = teacherCourseInfoPopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Codes 0, 1 and 2 pick the first three providers. Every other code, for example 3 or -1,
        // reaches provideFourthValue.
        switch (this.action) {
            case 0:
                return TeacherCourseInfoPopup.provideCourseInfo(this.popup);
            case 1:
                return TeacherCourseInfoPopup.provideSecondValue(this.popup);
            case 2:
                return TeacherCourseInfoPopup.provideThirdValue(this.popup);
            default:
                return TeacherCourseInfoPopup.provideFourthValue(this.popup);
        }
    }
}
