/*
 * Bundles header settings into a Compose-style function of a Composer and a changed-flags value:
 * three flags, a dismiss callback, a select callback and a line-count pair. When invoked, it
 * passes these to one of two AnswersHeaderKt renderers and returns that renderer's result. The
 * kind field picks the renderer. All fields are final, so an instance forwards the same values on
 * every call.
 */
package app.answers;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.AnswersHeaderKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AnswersHeaderAction implements Function2 {
    /**
     * Only 0 selects invokeFeed; any other value, not just 1, falls through to invokeScreen.
     */
    public final int kind; // 0=feed,1=screen

    public final boolean enabled;

    public final boolean visible;

    public final boolean expanded;

    public final Function0 onDismiss;

    public final Function1 onSelect;

    public final int minLines;

    public final int maxLines;

    /**
     * The constructor takes kind last, but the renderers receive the other values in constructor
     * order, with composer and changed appended.
     */
    public AnswersHeaderAction(boolean enabled,
                           boolean visible,
                           boolean expanded,
                           Function0 onDismiss,
                           Function1 onSelect,
                           int minLines,
                           int maxLines,
                           int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.visible = visible;
        this.expanded = expanded;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.minLines = minLines;
        this.maxLines = maxLines;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The composer argument must be a Composer and changed an Integer, or the casts below
        // throw ClassCastException.
        switch (kind) {
            case 0: {
                return AnswersHeaderKt.invokeFeed(
                        enabled,
                        visible,
                        expanded,
                        onDismiss,
                        onSelect,
                        minLines,
                        maxLines,
                        (Composer) composer,
                        (Integer) changed);
            }
            default: {
                return AnswersHeaderKt.invokeScreen(
                        enabled,
                        visible,
                        expanded,
                        onDismiss,
                        onSelect,
                        minLines,
                        maxLines,
                        (Composer) composer,
                        (Integer) changed);
            }
        }
    }
}
