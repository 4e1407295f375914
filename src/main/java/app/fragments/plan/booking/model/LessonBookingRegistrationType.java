/*
 * Two registration kinds for lesson booking, adult and child, with a cached list of entries built
 * from values().
 */
package app.fragments.plan.booking.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum LessonBookingRegistrationType {
    Adult,   // ordinal 0
    Child;   // ordinal 1

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
