package app.compose.lambdas;

import app.fragments.BaseFragment;
import app.fragments.courses.teacher.answers.AnswersHeaderKt;
import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;
import app.fragments.courses.teacher.theme.kids.KidsStepKt;
import app.fragments.plan.items.LessonMaxiLayout;
import app.layouts.popups.BasePopup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Callbacks wrapping another Function0; classId selects the body.
public final class StepCallbackLambda implements Function0 {
    /**
     * classId 0 to 7 pick a helper; any other value, negative included, runs the default branch.
     */
    public final int classId;
    public final Function0 callback;

    public StepCallbackLambda(int classId, Function0 function0) {
        this.classId = classId;
        this.callback = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return KidsStepKt.runStepClick(this.callback);
            case 1:
                return LessonMaxiLayout.invokeIfPresent(this.callback);
            case 2:
                // Cases 2 and 3 share one body: the callback is called directly, its result
                // dropped, and Unit returned. A null callback throws NullPointerException here,
                // unlike the cases that hand it to a helper.
                this.callback.invoke();
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 4:
                return BaseFragment.invokeIfNotNull(this.callback);
            case 5:
                return AnswersHeaderKt.runIfPresent(this.callback);
            case 6:
                return AnswersHeaderKt.runIfPresentOnAction(this.callback);
            case 7:
                return BasePopup.runOptional(this.callback);
            default:
                return TeacherKidsCourseFragmentScreenKt.invokeCardAction(this.callback);
        }
    }
}
