/*
 * Two header modes, Feed and Screen, with $ENTRIES caching values() for Kotlin's entries list.
 */
package app.fragments.courses.teacher.answers;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum AnswersFeedHeaderMode {
    Feed,
    Screen;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
