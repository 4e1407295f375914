package app.compose.sound;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import widgets.ModifierWidget;

import panels.ModifierPanel;

import androidx.compose.ui.Modifier;

public final class ThemedIconLambda implements Function2 {

    public final int mode;

    public final Modifier modifier;

    public final int index;

    /**
     * Mode 2 stores alternateIndex as index. Any other mode stores index and ignores
     * alternateIndex, as screenBackdrop does with mode 0.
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
     * Always mode 1.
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
        // The cast above throws if flags is null or not an Integer.
        switch (mode) {
            case 0: {
                // Mode 0 calls screenBackdrop again with the captured index.
                final int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                SoundIconsKt.screenBackdrop(modifier, composer, index, i);
                break;
            }
            case 1: {
                // index is ORed into the flags together with bit 0, so index 4 gives 5.
                final int j = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1 | this.index);
                ModifierWidget.render(modifier, composer, j);
                break;
            }
            // Every mode other than 0 and 1 passes index to the panel as a separate argument.
            default: {
                final int k = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ModifierPanel.render(modifier, composer, k, this.index);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
