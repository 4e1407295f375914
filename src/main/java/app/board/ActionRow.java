/*
 * Wraps one call to zzb.zzc as a two-argument function, so the call can be replayed later with the
 * same title, click handler, modifier, enabled and selected flags, color and content. The
 * constructor only stores values; invoke casts its first argument to a Composer, unboxes and drops
 * the second, and passes everything on.
 */
package app.board;

import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRow implements Function2 {
    public final long color;
    public final Function2 content;
    public final boolean enabled;
    public final String title;
    public final Modifier modifier;
    public final Function0 onClick;
    public final boolean selected;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        ((Integer) error).intValue();

        // The mask is built from a fixed 1 on every call, whatever int the constructor received.
        int updatedChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);

        android.support.v4.media.session.zzb.zzc(
                this.title,
                this.onClick,
                this.modifier,
                this.enabled,
                this.selected,
                this.color,
                this.content,
                composer,
                updatedChangedFlags
        );

        return Unit.INSTANCE;
    }

    public ActionRow(String title, Function0 onClick, Modifier modifier, boolean enabled, boolean selected, long color, Function2 content, int flags) {
        this.title = title;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.color = color;
        this.content = content;
    }
}
