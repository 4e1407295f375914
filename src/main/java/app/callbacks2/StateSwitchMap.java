/*
 * Builds a static lookup array sized to the number of ContentType values. Listed slots get small
 * case numbers and every other slot stays 0.
 */
package app.callbacks2;

import billing.ContentType;

public abstract class StateSwitchMap {

    // Switch lookup table for ContentType values.
    public static final int[] $SwitchMap$billing$ContentType;

    static {
        int[] map = new int[ContentType.values().length];
        // Catching NoSuchFieldError lets class initialization finish even if the constant is
        // missing from ContentType at run time.
        try {
            ContentType type = ContentType.VP;
            map[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ContentType type = ContentType.VP;
            map[2] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$billing$ContentType = map;
    }
}
