package app.fragments.courses.teacher.answers;

import enums.EnumEntries;

import strings.Strings;

/**
 * Declaration order fixes ordinal() and the order of $ENTRIES. Reordering the constants changes
 * both.
 */
public enum AnswersFeedHeaderMode {
    Feed,
    Screen;

    private static final EnumEntries $ENTRIES = Strings.createEntries(values());
}
