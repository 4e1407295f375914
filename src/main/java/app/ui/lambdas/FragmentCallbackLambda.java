/*
 * When invoked with no arguments, returns an object built by TeacherLessonWorkFragment from the
 * captured fragment: kind 0 returns createViewModel's result and any other kind returns
 * createUserAnswersViewModel's.
 */
package app.ui.lambdas;

import app.fragments.courses.teacher.work.TeacherLessonWorkFragment;

import kotlin.jvm.functions.Function0;

public final class FragmentCallbackLambda implements Function0 {

    public final    TeacherLessonWorkFragment sc;
    public final int kind;


    public FragmentCallbackLambda(TeacherLessonWorkFragment sc, int mode) {
        this.kind = mode;
        this.sc=sc;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default:
           return TeacherLessonWorkFragment.createUserAnswersViewModel(this.sc);
            case 0:
           return TeacherLessonWorkFragment.createViewModel(this.sc);

        }

    }
}
