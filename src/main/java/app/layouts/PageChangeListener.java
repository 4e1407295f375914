/*
 * One ViewPager2 callback serving three targets, chosen by kind. Kind 0 updates a CalendarView's
 * selected month and title. Kind 1 recolors an ItemPagerView's dots so that only the dot at the
 * selected page uses the selected color. Any other kind clears a PagerScrollTracker's scrolling
 * flag. target must be of the type its kind expects, or the cast fails.
 */
package app.layouts;

import androidx.viewpager2.widget.ViewPager2;

import collectionsutil.IndexChecks;
import pager.PagerScrollTracker;
import app.callbacks2.ViewUtilsKt;

import java.util.ArrayList;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object target;

    public PageChangeListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrollStateChanged(int i) {
        switch (this.kind) {
            // Only kind 2 clears scrolling on a state change; kinds 0 and 1 keep the default
            // behavior.
            case 2:
                ((PagerScrollTracker) this.target).setScrolling(false);
                return;
            default:
                super.onPageScrollStateChanged(i);
                return;
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int i) {
        switch (this.kind) {
            case 0:
                CalendarView calendarView = (CalendarView) this.target;
                calendarView.selectedMonth = i;
                calendarView.titleView.setText(CalendarView.calendarTitleOf(calendarView));
                return;
            case 1:
                ItemPagerView itemPagerView = (ItemPagerView) this.target;
                ArrayList dotViews = itemPagerView.dotViews;
                int size = dotViews.size();
                int index = 0;
                int position = 0;
                // Walks the dots in order while index tracks each dot's position. For example,
                // with three dots and page 1 selected, dots 0 and 2 get unselectedDotColor and dot
                // 1 gets selectedDotColor.
                while (position < size) {
                    Object next = dotViews.get(position);
                    position++;
                    int nextIndex = index + 1;
                    if (index < 0) {
                        IndexChecks.throwIndexOverflow();
                        throw null;
                    }
                    ViewUtilsKt.setRoundBackground(
                            (LineContainerLayout) next,
                            itemPagerView.dotRadius,
                            index == i
                                    ? itemPagerView.selectedDotColor
                                    : itemPagerView.unselectedDotColor);
                    index = nextIndex;
                }
                return;
            default:
                ((PagerScrollTracker) this.target).setScrolling(false);
                return;
        }
    }
}
