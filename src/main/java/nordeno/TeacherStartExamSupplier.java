/*
 * Adapts two TeacherStartExamPopup value providers into a Function0 bound to one popup, chosen by
 * the action code.
 */
package nordeno;

import app.layouts.popups.teacher.TeacherStartExamPopup;

import kotlin.jvm.functions.Function0;

public final class TeacherStartExamSupplier implements Function0 {
    public final int action;
    public final TeacherStartExamPopup popup;

    public TeacherStartExamSupplier(TeacherStartExamPopup teacherStartExamPopup, int i) {
        this.action = i;
        this.popup = teacherStartExamPopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only code 0 picks provideFirstValue. Any other code, such as 1 or -1, picks
        // provideSecondValue.
        switch (this.action) {
            case 0:
                return TeacherStartExamPopup.provideFirstValue(this.popup);
            default:
                return TeacherStartExamPopup.provideSecondValue(this.popup);
        }
    }
}
