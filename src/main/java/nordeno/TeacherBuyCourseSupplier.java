/*
 * Adapts four TeacherBuyCoursePopup value providers into a Function0 bound to one popup. The
 * provider is selected by the action code fixed at construction.
 */
package nordeno;

import app.layouts.popups.teacher.TeacherBuyCoursePopup;

import kotlin.jvm.functions.Function0;

public final class TeacherBuyCourseSupplier implements Function0 {
    public final int action;
    public final TeacherBuyCoursePopup popup;

    public TeacherBuyCourseSupplier(TeacherBuyCoursePopup teacherBuyCoursePopup, int i) {
        this.action = i;
        this.popup = teacherBuyCoursePopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Codes 0, 1 and 2 pick the first three providers. Every other code, for example 3 or -1,
        // reaches provideFourthValue.
        switch (this.action) {
            case 0:
                return TeacherBuyCoursePopup.provideFirstValue(this.popup);
            case 1:
                return TeacherBuyCoursePopup.provideSecondValue(this.popup);
            case 2:
                return TeacherBuyCoursePopup.provideThirdValue(this.popup);
            default:
                return TeacherBuyCoursePopup.provideFourthValue(this.popup);
        }
    }
}
