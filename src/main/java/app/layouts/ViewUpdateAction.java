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

/**
 * The kind decides what view is cast to; a view of the wrong type fails with ClassCastException.
 */
public final class ViewUpdateAction implements Function0 {
    // Selects which view update is performed
    public final int kind;

    public final View view;

    public ViewUpdateAction(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CalendarView calendarView = (CalendarView) this.view;
                // Day numbers follow java.util.Calendar, Sunday 1 to Saturday 7, so the default
                // order starts on Monday.
                ArrayList arrayListOf = AbstractDecoder.arrayListOf(2, 3, 4, 5, 6, 7, 1);
                // Week starting on Sunday: move day 1 to the front
                if (calendarView.firstDayOfWeek == 1) {
                    // Example: [2,3,4,5,6,7,1] becomes [1,2,3,4,5,6,7,1], and dropping the last
                    // gives [1,2,3,4,5,6,7].
                    arrayListOf.add(0, 1);
                    CollectionsKt.removeLast(arrayListOf);
                }
                return CollectionsKt.toList(arrayListOf);
            case 1:
                return androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(((ActionBarLayout) this.view).progress);
            case 2:
                InteractiveTextView interactiveTextView = (InteractiveTextView) this.view;
                // Spans are removed from a copy, which then replaces the text; the current span
                // reference is dropped along with them.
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
