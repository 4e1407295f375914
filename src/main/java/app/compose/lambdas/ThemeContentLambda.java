/*
 * Captures one argument object and a changed int. When invoked with a Composer and Integer flags,
 * it calls one of five composable functions: theme screen, question layout, answer top content,
 * repeat button wrapper or feedback pair list. classId picks both the function and the type target
 * is cast to. Every call receives target, changed, the Composer and the unboxed flags in that
 * order, and its result is returned. Values of 4 and above, and negative values, all take the
 * feedback pair branch.
 */
package app.compose.lambdas;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.TopContentData;
import app.fragments.courses.teacher.answers.AnswerTopContentKt;
import app.fragments.courses.teacher.answers.AnswersHeaderKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairKt;
import app.fragments.courses.teacher.theme.kids.TeacherThemeKidsScreenInfo;
import app.fragments.courses.teacher.theme.kids.TeacherThemeKidsScreenKt;
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;
import app.fragments.courses.teacher.work.layout.QuestionLayoutKt;

import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.jvm.functions.Function0;

// Composable restart callbacks sharing one class; classId selects the body.
public final class ThemeContentLambda implements Function2 {
    public final int classId;
    /**
     * Holds a TeacherThemeKidsScreenInfo, Question, TopContentData, Function0 or List for cases 0
     * to 4; a mismatch makes the cast in invoke throw ClassCastException.
     */
    public final Object target;
    /**
     * Forwarded unchanged as the second argument of every target.
     */
    public final int changed;

    public ThemeContentLambda(Object target, int changed, int classId) {
        this.classId = classId;
        this.target = target;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object flags) {
        switch (this.classId) {
            case 0:
                TeacherThemeKidsScreenInfo teacherThemeKidsScreenInfo = (TeacherThemeKidsScreenInfo) this.target;
                Composer composer = (Composer) obj;
                // Unboxing throws NullPointerException if flags is null, and each case below
                // unboxes the same way.
                int intValue = (Integer) flags;
                return TeacherThemeKidsScreenKt.restartScreen(teacherThemeKidsScreenInfo, this.changed, composer, intValue);
            case 1:
                TeacherLessonWorkViewModel.Question question = (TeacherLessonWorkViewModel.Question) this.target;
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) flags;
                return QuestionLayoutKt.questionLayoutContent(question, this.changed, composer2, intValue2);
            case 2:
                TopContentData topContentData = (TopContentData) this.target;
                Composer composer3 = (Composer) obj;
                int intValue3 = (Integer) flags;
                return AnswerTopContentKt.renderAnswerTopContent(topContentData, this.changed, composer3, intValue3);
            case 3:
                Function0 function0 = (Function0) this.target;
                Composer composer4 = (Composer) obj;
                int intValue4 = (Integer) flags;
                return AnswersHeaderKt.repeatButtonWrapper(function0, this.changed, composer4, intValue4);
            // Default also catches any classId outside 0 to 3, treating target as a List.
            default:
                List list = (List) this.target;
                Composer composer5 = (Composer) obj;
                int intValue5 = (Integer) flags;
                return FeedbackPairKt.callFeedbackPairLambda(list, this.changed, composer5, intValue5);
        }
    }
}
