package app.compose.sound;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import widgets.ModifierWidget;
import panels.ModifierPanel;

/**
 * Branches of ThemedIconLambda that no app code creates (only mode 0 is created, by
 * SoundIconsKt.screenBackdrop); kept aside, not built: see README.
 */
final class ThemedIconLambdaLeftOut {
    private Modifier modifier;
    private int index;

    private void leftOutModes(int mode, Composer composer) {
        switch (mode) {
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
    }
}
