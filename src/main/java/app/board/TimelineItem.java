/*
 * Replays one ImageRenderer.drawStyledText call as a two-argument function. The Composer is taken
 * from the first argument, and the stored StyledText, modifier, colors, padding, flags and click
 * handler are passed through. The renderer is the field tokenKind, set from the constructor's
 * style parameter; textStyle feeds the changed mask and hint is passed raw at the end.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import app.spacing.PaddingSpec;
import app.style.ShapeSpec;
import app.text.StyledText;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TimelineItem implements Function2 {
    public final StyledText type;
    public final ImageRenderer tokenKind;
    public final Modifier decl;
    public final int textStyle;
    public final long startColor;
    public final long midColor;
    public final long endColor;
    public final ShapeSpec body;
    public final PaddingSpec elements;
    public final long borderColor;
    public final int hint;
    public final boolean onResult;
    public final int visible;
    public final int visibleLimit;
    public final Function1 onClick;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        ((Integer) error).intValue();

        // The lowest bit is always set here, so a textStyle of 6 is passed in as 7.
        int updatedChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.textStyle | 1);

        // Map by type and position when editing: decl holds the modifier, body the ShapeSpec,
        // elements the PaddingSpec and onResult a boolean. body is passed after onClick, near the
        // end.
        this.tokenKind.drawStyledText(
                this.type,
                this.decl,
                this.startColor,
                this.midColor,
                this.endColor,
                this.elements,
                this.borderColor,
                this.visible,
                this.onResult,
                this.visibleLimit,
                this.onClick,
                this.body,
                composer,
                updatedChangedFlags,
                this.hint
        );

        return Unit.INSTANCE;
    }

    public TimelineItem(ImageRenderer style, StyledText type, Modifier modifier, long startColor, long midColor, long endColor, PaddingSpec elements, long borderColor, int visible, boolean onResult, int visibleLimit, Function1 onClick, ShapeSpec body, int textStyle, int hint) {
        this.tokenKind = style;
        this.type = type;
        this.decl = modifier;
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        this.elements = elements;
        this.borderColor = borderColor;
        this.visible = visible;
        this.onResult = onResult;
        this.visibleLimit = visibleLimit;
        this.onClick = onClick;
        this.body = body;
        this.textStyle = textStyle;
        this.hint = hint;
    }
}
