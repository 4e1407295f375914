/*
 * Holds the arguments for one ReactiveHelper.renderButtonBar call and replays them when invoked as
 * a two-argument function. The first argument is cast to a Composer and passed through; the second
 * is unboxed and dropped. Title, modifier, the four booleans and the two Function1 click callbacks
 * are forwarded in the order they are stored, followed by the composer, the mask and defaultFlags.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import app.widgets.ReactiveHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ButtonBar implements Function2 {
    public final String title;
    public final Modifier modifier;
    public final boolean selected;
    public final boolean isLoading;
    public final boolean isInsetted;
    public final boolean actionEnabled;
    public final Function1 onClickPrimary;
    public final Function1 onClickSecondary;
    public final int defaultFlags;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        ((Integer) error).intValue();

        // The changed flags are a fixed value, not taken from the constructor.
        int updatedChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1772545);

        // Argument order must match renderButtonBar's parameter list exactly; the four booleans
        // share a type, so swapping selected, isLoading, isInsetted or actionEnabled would still
        // compile.
        ReactiveHelper.renderButtonBar(
                this.title,
                this.modifier,
                this.selected,
                this.isLoading,
                this.isInsetted,
                this.actionEnabled,
                this.onClickPrimary,
                this.onClickSecondary,
                composer,
                updatedChangedFlags,
                this.defaultFlags
        );

        return Unit.INSTANCE;
    }

    public ButtonBar(String title, Modifier modifier, boolean selected, boolean isLoading, boolean isInsetted, boolean actionEnabled, Function1 onClickPrimary, Function1 onClickSecondary, int flags, int defaultFlags) {
        this.title = title;
        this.modifier = modifier;
        this.selected = selected;
        this.isLoading = isLoading;
        this.isInsetted = isInsetted;
        this.actionEnabled = actionEnabled;
        this.onClickPrimary = onClickPrimary;
        this.onClickSecondary = onClickSecondary;
        this.defaultFlags = defaultFlags;
    }

}
