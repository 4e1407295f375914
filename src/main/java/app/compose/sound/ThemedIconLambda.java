/*
 * Restart callback whose mode, fixed at construction, decides which captured value becomes index
 * and what invoke does. The mode 0 branch reruns screenBackdrop with the stored modifier and
 * index, and any other mode returns Unit without drawing.
 */
package app.compose.sound;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class ThemedIconLambda implements Function2 {
    // Only mode 0 is created (screenBackdrop); modes 1 and up stand in ThemedIconLambdaLeftOut.java.

    public final int mode;

    public final Modifier modifier;

    public final int index;

    /**
     * Mode 2 keeps alternateIndex as index and every other mode keeps index, so for
     * screenBackdrop's mode 0 the alternateIndex argument is dropped.
     */
    public ThemedIconLambda(final Modifier modifier, final int index, final int alternateIndex, final int mode) {
        this.mode = mode;
        this.modifier = modifier;
        switch (mode) {
            case 2: {
                this.index = alternateIndex;
                break;
            }
            default: {
                this.index = index;
                break;
            }
        }
    }

    /**
     * Fixes the mode at 1, which has no branch in invoke.
     */
    public ThemedIconLambda(final Modifier modifier, final int index) {
        this.mode = 1;
        this.modifier = modifier;
        this.index = index;
    }

    @Override
    public final Object invoke(final Object arg, final Object flags) {
        final int mode = this.mode;
        final Composer composer = (Composer) arg;
        ((Integer) flags).getClass();
        switch (mode) {
            case 0: {
                // Flags come from the constant 7 passed through updateChangedFlags.
                final int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                SoundIconsKt.screenBackdrop(modifier, composer, index, i);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
