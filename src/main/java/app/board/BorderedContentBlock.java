/*
 * Captures the arguments of one ImageRenderer.drawImage call so they can be replayed as a
 * two-argument function with a fresh Composer. invoke unboxes the Integer argument without using
 * it, derives the changed mask from clipMode, and forwards the stored values in drawImage's order,
 * with elevation last after the composer and mask.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class BorderedContentBlock implements Function2 {
    public final int elevation;
    public final ImageRenderer style;
    public final int colorIndex;
    public final Modifier modifier;
    public final int flags;
    public final ImageScale tint;
    public final float width;
    public final float height;
    public final int clipMode;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        ((Integer) error).intValue();

        // ORing in 1 sets the lowest bit of clipMode before updateChangedFlags, so a clipMode of 6
        // is passed in as 7.
        int updatedChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.clipMode | 1);

        this.style.drawImage(
                this.colorIndex,
                this.modifier,
                this.flags,
                this.tint,
                this.width,
                this.height,
                composer,
                updatedChangedFlags,
                this.elevation
        );

        return Unit.INSTANCE;
    }

    public BorderedContentBlock(ImageRenderer style, int colorIndex, Modifier modifier, int flags, ImageScale shape, float width, float height, int clipMode, int elevation) {
        this.style = style;
        this.colorIndex = colorIndex;
        this.modifier = modifier;
        this.flags = flags;
        this.tint = shape;
        this.width = width;
        this.height = height;
        this.clipMode = clipMode;
        this.elevation = elevation;
    }
}
