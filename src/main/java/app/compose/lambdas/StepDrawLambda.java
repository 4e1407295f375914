/*
 * Wraps one DrawSource in a draw callback that, given a DrawingScope, delegates to a
 * circle-element draw for classId 0 or a star-canvas draw otherwise, returning the delegate's
 * result.
 */
package app.compose.lambdas;

import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;
import app.fragments.courses.teacher.theme.kids.KidsStepKt;

import drawable.DrawSource;

import drawing.DrawingScope;

import kotlin.jvm.functions.Function1;

// Draw callbacks over a shared source; classId selects the body.
public final class StepDrawLambda implements Function1 {
    /**
     * Only 0 is distinguished; every other value selects the star drawing.
     */
    public final int classId;
    public final DrawSource source;

    public StepDrawLambda(DrawSource drawSource, int classId) {
        this.classId = classId;
        this.source = drawSource;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return KidsStepKt.drawCircleElement(this.source, (DrawingScope) obj);
            default:
                return TeacherKidsCourseFragmentScreenKt.drawStarCanvas(this.source, (DrawingScope) obj);
        }
    }
}
