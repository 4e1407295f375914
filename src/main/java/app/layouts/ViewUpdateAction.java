/*
 * Action that updates a view chosen by kind. Kind 1 wraps an ActionBarLayout's progress in a
 * Compose mutable int state. Kind 2 strips highlight and foreground color spans from an
 * InteractiveTextView and clears its current span. Any other kind sets a ValidatedEditText's focus
 * border.
 */
package app.layouts;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import app.ui.util.AbstractDecoder;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewUpdateAction implements Function0 {
    // Selects which view update is performed
    public final int kind;

    /**
     * The view is cast to the type each kind expects only when invoke runs, so a view of the wrong
     * type fails there with ClassCastException, not at construction.
     */
    public final View view;

    public ViewUpdateAction(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 (CalendarView's week-day order) stands in ViewUpdateActionLeftOut.java:
            // nothing creates it.
            case 1:
                // This case returns a new state holding the progress at call time, not Unit.
                return androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(((ActionBarLayout) this.view).getProgress());
            case 2:
                InteractiveTextView interactiveTextView = (InteractiveTextView) this.view;
                // Spans are removed from a copy of the text, and the copy is then set back in a
                // single setText.
                SpannableString spannableString = new SpannableString(interactiveTextView.getText());
                InteractiveTextView.removeNonCustomSpans(spannableString, HighlightSpan.class);
                InteractiveTextView.removeNonCustomSpans(spannableString, ForegroundColorSpan.class);
                interactiveTextView.setText(spannableString);
                interactiveTextView.currentSpan = null;
                return Unit.INSTANCE;
            default:
                ((ValidatedEditText) this.view).setFocusBorder();
                return Unit.INSTANCE;
        }
    }
}
