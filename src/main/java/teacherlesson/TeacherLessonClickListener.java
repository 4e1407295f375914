/*
 * Routes a view click to one of four TeacherLessonFragment handlers. Each handler receives the
 * bound fragment and the clicked view, so one listener class serves four buttons.
 */
package teacherlesson;

import android.view.View;

import app.fragments.courses.teacher.lesson.TeacherLessonFragment;

public final class TeacherLessonClickListener implements View.OnClickListener {

    /**
     * Fixed at construction. Codes 0, 1 and 2 pick the first three handlers, and any other value
     * picks the fourth.
     */
    public final int action;
    public final TeacherLessonFragment fragment;

    public TeacherLessonClickListener(TeacherLessonFragment teacherLessonFragment, int i) {
        this.action = i;
        this.fragment = teacherLessonFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each click re-runs the switch but always takes the same branch, since the action and
        // fragment are final.
        switch (this.action) {
            case 0:
                TeacherLessonFragment.onFirstActionClick(this.fragment, view);
                return;
            case 1:
                TeacherLessonFragment.onSecondActionClick(this.fragment, view);
                return;
            case 2:
                TeacherLessonFragment.onThirdActionClick(this.fragment, view);
                return;
            default:
                TeacherLessonFragment.onFourthActionClick(this.fragment, view);
                return;
        }
    }
}
