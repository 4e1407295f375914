/*
 * Builds lookup tables from enum ordinals to small case numbers when the class loads. Each table
 * is sized to its enum's values(). Every slot write sits in its own try block that catches
 * NoSuchFieldError, so a failed write leaves that slot at 0 and the later writes still run.
 * WhenMappings publishes the ScreenType table; the ActivityType and SectionType tables are built
 * as locals.
 */
package app.evsator;

public abstract class EnumSwitchMappings {
    public static final int[] WhenMappings;

    static {
        // ScreenType ordinals 0 through 5 map in order to 1 through 6, and any ordinal past 5 maps
        // to 0.
        int[] screenTypes = new int[ScreenType.values().length];
        try {
            screenTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ScreenType speakSkill = ScreenType.SPEAK_SKILL;
            screenTypes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ScreenType speakSkill = ScreenType.SPEAK_SKILL;
            screenTypes[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ScreenType speakSkill = ScreenType.SPEAK_SKILL;
            screenTypes[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ScreenType speakSkill = ScreenType.SPEAK_SKILL;
            screenTypes[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ScreenType speakSkill = ScreenType.SPEAK_SKILL;
            screenTypes[5] = 6;
        } catch (NoSuchFieldError e) {}
        WhenMappings = screenTypes;
        // ActivityType ordinals map out of order: 0 to 1, 2 to 2, 4 to 3, 1 to 4, 3 to 5 and 5 to
        // 6.
        int[] learningGoals = new int[ActivityType.values().length];
        try {
            learningGoals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ActivityType travel = ActivityType.TRAVEL;
            learningGoals[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ActivityType travel = ActivityType.TRAVEL;
            learningGoals[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ActivityType travel = ActivityType.TRAVEL;
            learningGoals[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ActivityType travel = ActivityType.TRAVEL;
            learningGoals[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ActivityType travel = ActivityType.TRAVEL;
            learningGoals[5] = 6;
        } catch (NoSuchFieldError e) {}
        // SectionType ordinals 0, 4, 1, 3 and 2 map to 1 through 5 in that order; any further
        // ordinal stays 0.
        int[] sectionTypes = new int[SectionType.values().length];
        try {
            sectionTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SectionType dictionary = SectionType.DICTIONARY;
            sectionTypes[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SectionType dictionary = SectionType.DICTIONARY;
            sectionTypes[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SectionType dictionary = SectionType.DICTIONARY;
            sectionTypes[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SectionType dictionary = SectionType.DICTIONARY;
            sectionTypes[2] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
