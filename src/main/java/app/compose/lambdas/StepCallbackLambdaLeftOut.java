/*
 * Routes a stored no-argument callback through a handler chosen by the class id passed in. Ids 2
 * and 3 invoke the callback directly and give back Unit; the other ids hand it to static helpers
 * and return whatever those return.
 */
package app.compose.lambdas;

import app.fragments.courses.teacher.answers.AnswersHeaderKt;
import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;
import app.fragments.courses.teacher.theme.kids.KidsStepKt;
import app.fragments.plan.items.LessonMaxiLayout;
import app.layouts.popups.BasePopup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Branches of StepCallbackLambda that no app code creates (only kind 4 is created, by
 * BaseFragment); kept aside, not built: see README.
 */
final class StepCallbackLambdaLeftOut {
    private Function0 callback;

    /**
     * Any id not listed, including 4 and anything above 7, falls to the card-action helper.
     */
    private Object leftOutKinds(int classId) {
        switch (classId) {
            case 0:
                return KidsStepKt.runStepClick(this.callback);
            case 1:
                return LessonMaxiLayout.invokeIfPresent(this.callback);
            case 2:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke();
                return Unit.INSTANCE;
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
