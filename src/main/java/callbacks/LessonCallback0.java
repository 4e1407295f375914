/*
 * No-argument callback that hands its TeacherThemeFragment and LessonModel to one of two
 * open-lesson helpers on the fragment.
 */
package callbacks;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;

import kotlin.jvm.functions.Function0;

public final class LessonCallback0 implements Function0 {
    /**
     * Set from the constructor's last argument: 0 calls invokeTabletOpenLesson, any other value
     * calls invokePhoneOpenLesson, and invoke returns that helper's result.
     */
    public final int variant;
    public final TeacherThemeFragment fragment;
    public final TeacherThemeViewModel.LessonModel model;

    public LessonCallback0(TeacherThemeFragment teacherThemeFragment, TeacherThemeViewModel.LessonModel lessonModel, int i) {
        this.variant = i;
        this.fragment = teacherThemeFragment;
        this.model = lessonModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TeacherThemeFragment.invokeTabletOpenLesson(this.fragment, this.model);
            default:
                return TeacherThemeFragment.invokePhoneOpenLesson(this.fragment, this.model);
        }
    }
}
