/*
 * Value holder for a list of days whose equality and hash follow the list's own, so two instances
 * with equal lists in the same order are equal. toString prints Data(days=...).
 */
package app.layouts;

import java.util.ArrayList;

public final class CalendarDays {
    public final ArrayList days;

    public CalendarDays(ArrayList days) {
        this.days = days;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof CalendarDays)
                && this.days.equals(((CalendarDays) obj).days);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.days.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Data(days=" + this.days + ")";
    }
}
