/*
 * Three accent choices, Blue, Purple and Green, with $ENTRIES caching values() for Kotlin's
 * entries list.
 */
package app.fragments.courses.teacher.theme.kids;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum KidsAccentColor {
    Blue,
    Purple,
    Green;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
