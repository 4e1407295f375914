/*
 * Replays one ImageRenderer.drawText call as a two-argument function, taking the Composer from the
 * first argument. It stores thirteen draw arguments plus three int flag words; two of these become
 * changed masks, and the third, flags3, is passed raw after them.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import app.spacing.PaddingSpec;
import app.style.ShapeSpec;
import app.theme.TextStyleKind;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SegmentedControlItem implements Function2 {
    public final ImageRenderer style;
    public final String title;
    public final Modifier modifier;
    public final int flags;
    public final int flags2;
    public final int flags3;
    public final long selectionColor;
    public final long unselectionColor;
    public final TextStyleKind selectedTextColor;
    public final long unselectedTextColor;
    public final PaddingSpec maskPattern;
    public final long shadowColor;
    public final int textStyle;
    public final boolean visible;
    public final int height;
    public final Function1 onClick;
    public final ShapeSpec shape;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        ((Integer) error).intValue();

        // Only the first mask gets its lowest bit set; with flags and flags2 both at 4, the values
        // given to updateChangedFlags are 5 and 4.
        int updatedChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        int updatedChangedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags2);

        // The order follows drawText's parameters. The field named selectedTextColor is a
        // TextStyleKind that sits between two long colors, so the longs selectionColor,
        // unselectionColor, unselectedTextColor and shadowColor are easy to misplace.
        this.style.drawText(
                this.title,
                this.modifier,
                this.selectionColor,
                this.unselectionColor,
                this.selectedTextColor,
                this.unselectedTextColor,
                this.maskPattern,
                this.shadowColor,
                this.textStyle,
                this.visible,
                this.height,
                this.onClick,
                this.shape,
                composer,
                updatedChangedFlags,
                updatedChangedFlags2,
                this.flags3
        );

        return Unit.INSTANCE;
    }

    /**
     * The constructor's parameters follow drawText's order, with the three flag words last; the
     * order in invoke must stay in step with both.
     */
    public SegmentedControlItem(ImageRenderer style, String title, Modifier modifier, long selectionColor, long unselectionColor, TextStyleKind selectedTextColor, long unselectedTextColor, PaddingSpec maskPattern, long shadowColor, int textStyle, boolean visible, int height, Function1 onClick, ShapeSpec shape, int flags, int flags2, int flags3) {
        this.style = style;
        this.title = title;
        this.modifier = modifier;
        this.selectionColor = selectionColor;
        this.unselectionColor = unselectionColor;
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
        this.maskPattern = maskPattern;
        this.shadowColor = shadowColor;
        this.textStyle = textStyle;
        this.visible = visible;
        this.height = height;
        this.onClick = onClick;
        this.shape = shape;
        this.flags = flags;
        this.flags2 = flags2;
        this.flags3 = flags3;
    }
}
