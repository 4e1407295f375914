/*
 * Wraps one of two kinds of target as a Compose-style function of a Composer and changed flags.
 * The constructor used fixes kind: a Function1 callback goes to AnswersHeaderKt.invokeExplicit,
 * and a LessonState goes to AnswerRenderer.invokeInternal. The enabled flag is passed along either
 * way.
 */
package app.answers;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.fragments.courses.teacher.answers.AnswersHeaderKt;

import app.lessons.LessonState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import app.renderers.AnswerRenderer;

public final class CompositionAction implements Function2 {
    /**
     * Each constructor sets kind, and invoke casts target according to it.
     */
    public final int kind; // 0=Function1 target,1=LessonState target

    public final Object target;

    public final boolean enabled;

    public CompositionAction(Function1 onChecked, boolean enabled) {
        this.kind = 0;
        this.enabled = enabled;
        this.target = onChecked;
    }

    /**
     * The int parameter is never read; this constructor always sets kind to 1.
     */
    public CompositionAction(LessonState state, boolean enabled, int _unused) {
        this.kind = 1;
        this.target = state;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0: {
                return AnswersHeaderKt.invokeExplicit(
                        enabled,
                        (Function1) target,
                        (Composer) composer,
                        (Integer) changed);
            }
            default: {
                LessonState state = (LessonState) target;
                Composer c = (Composer) composer;
                ((Integer) changed).getClass();
                // The getClass call above only makes a null or non-Integer changed value fail. The
                // incoming flags are not forwarded; updateChangedFlags(1) computes fresh ones for
                // the renderer.
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                AnswerRenderer.invokeInternal(
                        state,
                        enabled,
                        c,
                        i);
                // This branch always returns Unit and discards any result of invokeInternal. Kind
                // 0 instead returns invokeExplicit's result as is.
                return Unit.INSTANCE;
            }
        }
    }
}
