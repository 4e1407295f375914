/*
 * Builds a table when the class loads that maps FilterMode ordinals 1 through 13 to the same case
 * numbers, for switch statements over FilterMode. Slot 0 is never written and stays 0, so the
 * constant at ordinal 0 matches none of the case numbers 1 to 13.
 */
package app.evsator;

/**
 * Switch table for {@link FilterMode}: maps each constant's ordinal to the
 * index of its case.
 */
public abstract class ModeSwitchMap {

    public static final int[] $SwitchMap$app$evsator$FilterMode;

    static {
        // The writes reach index 13, so FilterMode needs at least 14 constants; with fewer, this
        // would raise ArrayIndexOutOfBoundsException, which is not caught.
        int[] table = new int[FilterMode.values().length];
        // Each block references a FilterMode constant first. If that constant is missing at run
        // time, the NoSuchFieldError is swallowed and only that slot stays 0. Example: ordinal 7
        // maps to case 7.
        try {
            FilterMode mode = FilterMode.ANY;
            table[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[5] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[7] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[8] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[9] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[11] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[12] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            table[13] = 13;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$evsator$FilterMode = table;
    }
}
