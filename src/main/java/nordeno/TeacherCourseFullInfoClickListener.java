/*
 * Routes a view click to one of two TeacherCourseFullInfoPopup handlers, passing the bound popup
 * and the clicked view.
 */
package nordeno;

import android.view.View;

import app.layouts.popups.teacher.TeacherCourseFullInfoPopup;

public final class TeacherCourseFullInfoClickListener implements View.OnClickListener {

    public final int action;
    public final TeacherCourseFullInfoPopup popup;

    public TeacherCourseFullInfoClickListener(TeacherCourseFullInfoPopup teacherCourseFullInfoPopup, int i) {
        this.action = i;
        this.popup = teacherCourseFullInfoPopup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Action 0 goes to provideMentorInfo and any other code goes to onSecondActionClick. The
        // code is final, so a given listener always takes the same branch.
        switch (this.action) {
            case 0:
                TeacherCourseFullInfoPopup.provideMentorInfo(this.popup, view);
                return;
            default:
                TeacherCourseFullInfoPopup.onSecondActionClick(this.popup, view);
                return;
        }
    }
}
