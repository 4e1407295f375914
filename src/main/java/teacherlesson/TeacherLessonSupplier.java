/*
 * Adapts four TeacherLessonFragment value providers into a Function0 bound to one fragment,
 * choosing the provider by the action code given at construction.
 */
package teacherlesson;

import app.fragments.courses.teacher.lesson.TeacherLessonFragment;

import kotlin.jvm.functions.Function0;

public final class TeacherLessonSupplier implements Function0 {
    public final int action;
    public final TeacherLessonFragment fragment;

    public TeacherLessonSupplier(TeacherLessonFragment teacherLessonFragment, int i) {
        this.action = i;
        this.fragment = teacherLessonFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Codes 0, 1 and 2 pick the first three providers. Every other code, for example 3 or -1,
        // reaches provideFourthValue. The result is returned as an Object.
        switch (this.action) {
            case 0:
                return TeacherLessonFragment.provideFirstValue(this.fragment);
            case 1:
                return TeacherLessonFragment.provideSecondValue(this.fragment);
            case 2:
                return TeacherLessonFragment.provideThirdValue(this.fragment);
            default:
                return TeacherLessonFragment.provideFourthValue(this.fragment);
        }
    }
}
