/*
 * Builds a table the length of FilterMode's constant count. Slots 1 to 5 get their own index, and
 * slot 0 stays zero.
 */
package app.layouts;

import models.FilterMode;

// Lookup table from FilterMode ordinals to switch case indices
public abstract class EnumSwitchMap {

    public static final int[] $SwitchMap$models$FilterMode;

    static {
        int[] map = new int[FilterMode.values().length];
        // Each write sits in its own try, so a NoSuchFieldError skips only that slot and the rest
        // of the table is still filled.
        try {
            FilterMode mode = FilterMode.ANY;
            map[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            map[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            map[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            map[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.ANY;
            map[5] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$models$FilterMode = map;
    }
}
