/*
 * Binds a certificate popup and its ValidatedEditText into a Function0. On each invoke it forwards
 * both to one of two provider calls.
 */
package nordeno;

import app.layouts.ValidatedEditText;
import app.layouts.popups.teacher.TeacherGenerateCertificatePopup;

import kotlin.jvm.functions.Function0;

public final class TeacherCertificateSupplier implements Function0 {
    public final int action;
    public final TeacherGenerateCertificatePopup popup;
    public final ValidatedEditText editText;

    public TeacherCertificateSupplier(TeacherGenerateCertificatePopup teacherGenerateCertificatePopup, ValidatedEditText validatedEditText, int i) {
        this.action = i;
        this.popup = teacherGenerateCertificatePopup;
        this.editText = validatedEditText;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only action 0 selects provideFirstValue. Any other code, such as 1 or 5, selects
        // provideSecondValue. Both captured references are passed either way.
        switch (this.action) {
            case 0:
                return TeacherGenerateCertificatePopup.provideFirstValue(this.popup, this.editText);
            default:
                return TeacherGenerateCertificatePopup.provideSecondValue(this.popup, this.editText);
        }
    }
}
