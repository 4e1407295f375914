/*
 * Restart callback that the Compose runtime keeps after playSoundIcon ends its group; when invoked
 * with a Composer it runs playSoundIcon again with the seven captured values.
 */
package app.compose.sound;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class SoundIconLambda implements Function2 {

    public final Modifier modifier;

    public final boolean enabled;

    public final long tint;

    public final long backgroundColor;

    public final long contentColor;

    public final long borderColor;

    public final float iconScale;

    /**
     * Stores the values playSoundIcon was called with, so a later recomposition can repeat the
     * same call.
     */
    public SoundIconLambda(
            final Modifier modifier, final boolean enabled, final long tint,
            final long backgroundColor, final long contentColor, final long borderColor,
            final float iconScale, final int changed
    ) {
        this.modifier = modifier;
        this.enabled = enabled;
        this.tint = tint;
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.borderColor = borderColor;
        this.iconScale = iconScale;
    }

    @Override
    public final Object invoke(final Object arg, final Object flags) {
        // Both arguments are cast: the first must be a Composer and the second an Integer,
        // otherwise a ClassCastException ends the call.
        final Composer composer = (Composer) arg;
        ((Integer) flags).getClass();
        // The flag word passed on comes from a fixed constant run through updateChangedFlags, not
        // from the invoke arguments.
        final int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1797559);
        SoundIconsKt.playSoundIcon(
                modifier, enabled, tint, backgroundColor, contentColor, borderColor, iconScale,
                composer, updatedFlags
        );
        return Unit.INSTANCE;
    }
}
