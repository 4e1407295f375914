package app.layouts;

import kotlin.collections.CollectionsKt;
import app.ui.util.AbstractDecoder;

import java.util.ArrayList;

/**
 * Branches of ViewUpdateAction that no app code creates (the tree creates kind 2 only:
 * TouchActionHandler); kind 0 reads CalendarView's private firstDayOfWeek, whose week-day order
 * CalendarView builds itself (its days list). Kept aside, not built: see README.
 */
final class ViewUpdateActionLeftOut {
    public final int kind;
    public final android.view.View view;

    ViewUpdateActionLeftOut(android.view.View view, int i) {
        this.kind = i;
        this.view = view;
    }

    private Object leftOutKinds() {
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
        }
        return null;
    }
}
