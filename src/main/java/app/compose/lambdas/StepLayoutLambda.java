/*
 * Captures a title, a Modifier and two ints. When invoked with a Composer and Integer flags, it
 * replays the shadowed kids text call for classId 0, or the exam finish title call otherwise, and
 * returns its result. The caller's flags are unboxed and passed last, after the two stored ints.
 */
package app.compose.lambdas;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.theme.kids.KidsStepKt;
import app.fragments.courses.teacher.work.screen.TeacherExamFinishScreenKt;

import kotlin.jvm.functions.Function2;

import androidx.compose.ui.Modifier;

// Composable restart callbacks sharing one class; classId selects the body.
public final class StepLayoutLambda implements Function2 {
    public final int classId;
    public final String title;
    /**
     * Despite the name, this holds the Modifier passed as the second argument to either target.
     */
    public final Modifier width;
    public final int changed;
    /**
     * Passed as the int just before the Composer, with changed before it.
     */
    public final int sizePx;

    public StepLayoutLambda(String title, Modifier composeModifier, int changed, int sizePx, int classId) {
        this.classId = classId;
        this.title = title;
        this.width = composeModifier;
        this.changed = changed;
        this.sizePx = sizePx;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object flags) {
        switch (this.classId) {
            case 0:
                return KidsStepKt.invokeKidsTextWithShadow(this.title, this.width, this.changed, this.sizePx, (Composer) obj, ((Integer) flags).intValue());
            default:
                return TeacherExamFinishScreenKt.renderFinishTitle(this.title, this.width, this.changed, this.sizePx, (Composer) obj, ((Integer) flags).intValue());
        }
    }
}
