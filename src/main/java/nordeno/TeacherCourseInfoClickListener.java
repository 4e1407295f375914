/*
 * Routes a view click to one of two TeacherCourseInfoPopup handlers, passing the bound popup and
 * the clicked view.
 */
package nordeno;

import android.view.View;

import app.layouts.popups.teacher.TeacherCourseInfoPopup;

public final class TeacherCourseInfoClickListener implements View.OnClickListener {

    public final int action;
    public final TeacherCourseInfoPopup popup;

    public TeacherCourseInfoClickListener(TeacherCourseInfoPopup teacherCourseInfoPopup, int i) {
        this.action = i;
        this.popup = teacherCourseInfoPopup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Action 0 goes to provideCourseInfoDefault and any other code goes to
        // onSecondActionClick. The choice cannot change after construction.
        switch (this.action) {
            case 0:
                TeacherCourseInfoPopup.provideCourseInfoDefault(this.popup, view);
                return;
            default:
                TeacherCourseInfoPopup.onSecondActionClick(this.popup, view);
                return;
        }
    }
}
