/*
 * Click listener for a CalendarView's month arrows. Kind 0 steps back one month and any other kind
 * steps forward one. Each updates selectedMonth and the shared Calendar, then moves the pager to
 * selectedMonth.
 */
package app.layouts;

import android.view.View;

import java.util.Calendar;

public final class MonthNavigationListener implements View.OnClickListener {
    // 0 moves to the previous month, otherwise to the next one
    public final int kind;

    public final CalendarView owner;

    public MonthNavigationListener(CalendarView calendarView, int i) {
        this.kind = i;
        this.owner = calendarView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Calendar calendar = this.owner.calendar;
                // Going back happens only while nowSeconds exceeds syncInterval; otherwise the tap
                // does nothing, including the pager.
                if (this.owner.nowSeconds > this.owner.syncInterval) {
                    CalendarView calendarView = this.owner;
                    int i = calendarView.selectedMonth - 1;
                    // Calendar field 1 is YEAR and field 2 is MONTH. Stepping back from January
                    // (0) gives -1, so showMonth loads December of the previous year; for example,
                    // month 0 of 2024 leads to showMonth(2023, 11, false).
                    if (i == -1) {
                        calendarView.showMonth(calendar.get(1) - 1, 11, false);
                    } else {
                        calendarView.selectedMonth = i;
                        calendar.set(2, i);
                    }
                    this.owner.pager.setCurrentItem(this.owner.selectedMonth);
                    return;
                }
                return;
            default:
                Calendar calendar2 = this.owner.calendar;
                int i2 = this.owner.selectedMonth + 1;
                // Stepping forward from December (11) gives 12, so showMonth(year + 1, 0, true)
                // opens January of the next year.
                if (i2 == 12) {
                    this.owner.showMonth(calendar2.get(1) + 1, 0, true);
                } else {
                    this.owner.selectedMonth = i2;
                    calendar2.set(2, i2);
                }
                this.owner.pager.setCurrentItem(this.owner.selectedMonth);
                return;
        }
    }
}
