/*
 * Keeps the arguments of one PickerRequestBuilder.render call and replays them as a two-argument
 * function. invoke casts its first argument to a Composer, unboxes and drops the second, builds
 * the changed mask from the visible field with its lowest bit set, and forwards the stored values,
 * with extraFlags after the composer and mask.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import app.picker.PickerRequestBuilder;
import app.theme.TextStyleKind;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProgressContent implements Function2 {
    public final int extraFlags;
    public final String text;
    public final Modifier modifier;
    public final long color;
    public final long textColor;
    public final TextStyleKind textStyle;
    public final long accentColor;
    public final Function0 onClick;
    public final boolean enabled;
    public final int visible;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        ((Integer) error).intValue();

        int updatedChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.visible | 1);

        // The call order is text, modifier, color, textColor, textStyle, onClick, accentColor,
        // enabled; onClick comes before accentColor, so take care not to mix up the three long
        // colors when editing.
        PickerRequestBuilder.render(
                this.text,
                this.modifier,
                this.color,
                this.textColor,
                this.textStyle,
                this.onClick,
                this.accentColor,
                this.enabled,
                composer,
                updatedChangedFlags,
                this.extraFlags
        );

        return Unit.INSTANCE;
    }

    public ProgressContent(String text, Modifier modifier, long color, long textColor, TextStyleKind textStyle, Function0 onClick, long accentColor, boolean enabled, int visible, int extraFlags) {
        this.text = text;
        this.modifier = modifier;
        this.color = color;
        this.textColor = textColor;
        this.textStyle = textStyle;
        this.onClick = onClick;
        this.accentColor = accentColor;
        this.enabled = enabled;
        this.visible = visible;
        this.extraFlags = extraFlags;
    }
}
