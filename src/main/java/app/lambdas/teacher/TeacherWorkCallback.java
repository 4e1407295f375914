/*
 * Adapts three static TeacherBaseWorkFragment handlers to a no-argument Kotlin Function0, picked
 * by an int selector that is fixed at construction, so one class can serve as several callbacks.
 */
package app.lambdas.teacher;

import app.fragments.courses.teacher.TeacherBaseWorkFragment;

import kotlin.jvm.functions.Function0;

public final class TeacherWorkCallback implements Function0 {
    public final int selector;
    public final TeacherBaseWorkFragment fragment;

    public TeacherWorkCallback(int i, TeacherBaseWorkFragment teacherBaseWorkFragment) {
        this.selector = i;
        this.fragment = teacherBaseWorkFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selectors 0 and 1 pick their own handlers, and any other value, negatives included,
        // falls to resumePlayerIfPlaying; the handler's return value is passed back unchanged.
        switch (this.selector) {
            case 0:
                return TeacherBaseWorkFragment.clearEditTextFocus(this.fragment);
            case 1:
                return TeacherBaseWorkFragment.pausePlayerCallback(this.fragment);
            default:
                return TeacherBaseWorkFragment.resumePlayerIfPlaying(this.fragment);
        }
    }
}
