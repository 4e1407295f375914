/*
 * Adapts a ChipDemos text chip to a two-argument Compose content lambda, drawing it with the
 * captured colors and modifier.
 */
package app.steps;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class QuizItemContent implements Function2 {
    public final ChipDemos chips;
    public final long backgroundColor;
    public final long textColor;
    public final Modifier modifier;

    public QuizItemContent(ChipDemos chipDemos, long j, long j2, Modifier modifier, int i) {
        this.chips = chipDemos;
        this.backgroundColor = j;
        this.textColor = j2;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // The incoming changed argument is ignored. Every call passes the fixed mask 3073 through
        // updateChangedFlags, and there is no skip check, so showText runs on each invocation.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3073);
        this.chips.showText(this.backgroundColor, this.textColor, this.modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
