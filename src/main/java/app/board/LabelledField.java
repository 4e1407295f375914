/*
 * Stores the arguments of one LabelText.render call and replays them as a two-argument function,
 * with the Composer taken from the first argument. The changed mask comes from textStyle with its
 * lowest bit set, and textColor is passed after the composer and mask.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import app.label.LabelText;
import app.theme.TextStyleKind;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class LabelledField implements Function2 {
    public final Modifier startPadding;
    public final String bodyContent;
    public final TextStyleKind layoutParams;
    public final long textSize;
    public final int textColor;
    public final int textStyle;
    public final float visible;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        ((Integer) error).intValue();

        int updatedChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.textStyle | 1);

        // The order here differs from the field order: the float visible goes second, before the
        // modifier, and textColor travels last, so any reorder of render's parameters must be
        // mirrored here.
        LabelText.render(
                this.bodyContent,
                this.visible,
                this.startPadding,
                this.layoutParams,
                this.textSize,
                composer,
                updatedChangedFlags,
                this.textColor
        );

        return Unit.INSTANCE;
    }

    public LabelledField(String bodyContent, float visibleThreshold, Modifier startPadding, TextStyleKind layoutParams, long textSize, int textStyle, int textColor) {
        this.bodyContent = bodyContent;
        this.visible = visibleThreshold;
        this.startPadding = startPadding;
        this.layoutParams = layoutParams;
        this.textSize = textSize;
        this.textStyle = textStyle;
        this.textColor = textColor;
    }
}
