/*
 * Rebuilds a composable call for recomposition from values captured when it first ran, taking a
 * Composer and a changed-flags Integer from the runtime. Each constructor sets its own variant and
 * fills the shared first, second and third slots. Because of this, the casts in invoke are valid
 * only for the constructor that built the instance.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import app.steps.StepsBar;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import style.StepStyle;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Restart lambda shared by two composables; the variant picks which one is invoked again.
public final class ContentLambda implements Function2 {
    public final int variant;
    /**
     * Holds content for variant 0 and the StepsBar for variant 1.
     */
    public final Object first;
    /**
     * Holds onContext for variant 0 and the step ArrayList for variant 1.
     */
    public final Object second;
    public final Modifier modifier;
    /**
     * Holds the ComposableLambda for variant 0 and the StepStyle for variant 1.
     */
    public final Object third;
    /**
     * Changed bitmask from the original call; invoke sets its lowest bit before
     * updateChangedFlags.
     */
    public final int changed;
    /**
     * Defaults bitmask from the original call, passed back unchanged.
     */
    public final int defaults;

    public ContentLambda(Modifier modifier, Function0 content, Function1 onContext, ComposableLambda state, int i, int i2) {
        this.variant = 0;
        this.modifier = modifier;
        this.first = content;
        this.second = onContext;
        this.third = state;
        this.changed = i;
        this.defaults = i2;
    }

    public ContentLambda(StepsBar stepsBar, ArrayList arrayList, Modifier modifier, StepStyle stepStyle, int i, int i2) {
        this.variant = 1;
        this.first = stepsBar;
        this.second = arrayList;
        this.modifier = modifier;
        this.third = stepStyle;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PlayerComposables.VideoSurface(this.modifier, (Function0) this.first, (Function1) this.second, (ComposableLambda) this.third, composer, changedFlags, this.defaults);
                return unit;
            }
            // Every variant other than 0 is handled as the StepsBar call.
            default: {
                StepsBar stepsBar = (StepsBar) this.first;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                stepsBar.drawSteps((ArrayList) this.second, this.modifier, (StepStyle) this.third, composer, changedFlags, this.defaults);
                return unit;
            }
        }
    }
}
