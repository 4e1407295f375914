/*
 * Replays one of two composable calls with the Composer and flags given to invoke. The first
 * constructor fixes classId 0 and stores a String in modifier and a KidsAccentColor in color for
 * the circle-element call. The second fixes classId 1 and stores a real Modifier and a
 * ComposableLambda in the same fields. invoke casts both Object fields back by classId, so only
 * the constructors keep types and cases in step.
 */
package app.compose.lambdas;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.theme.kids.KidsAccentColor;
import app.fragments.courses.teacher.theme.kids.KidsStepKt;

import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

// Composable restart callbacks sharing one class; classId selects the body.
public final class StepTextLambda implements Function2 {
    public final int classId;
    /**
     * In case 0 this is the first argument of invokeKidsCircleElement. In case 1 it is the source
     * of the flags, as changed | 1 through updateChangedFlags.
     */
    public final int changed;
    public final Object modifier;
    public final boolean selected;
    public final Object color;
    /**
     * Passed on unchanged; in case 1 it comes last, after the flags.
     */
    public final int level;

    public StepTextLambda(int changed, String str, boolean selected, KidsAccentColor kidsAccentColor, int level) {
        this.classId = 0;
        this.changed = changed;
        this.modifier = str;
        this.selected = selected;
        this.color = kidsAccentColor;
        this.level = level;
    }

    public StepTextLambda(Modifier composeModifier, boolean selected, ComposableLambda composableContent, int changed, int level) {
        this.classId = 1;
        this.modifier = composeModifier;
        this.selected = selected;
        this.color = composableContent;
        this.changed = changed;
        this.level = level;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object flags) {
        Unit unit = Unit.INSTANCE;
        switch (this.classId) {
            case 0:
                String str = (String) this.modifier;
                KidsAccentColor kidsAccentColor = (KidsAccentColor) this.color;
                return KidsStepKt.invokeKidsCircleElement(this.changed, str, this.selected, kidsAccentColor, this.level, (Composer) obj, ((Integer) flags).intValue());
            default:
                ((Integer) flags).getClass();
                // The caller's flags are only cast-checked, not forwarded; for example, changed 4
                // becomes 5 before updateChangedFlags.
                android.support.v4.media.session.zzb.zzd((Modifier) this.modifier, this.selected, (ComposableLambda) this.color, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.level);
                return unit;
        }
    }
}
