/*
 * Builds a table indexed by Environment ordinal that gives case numbers 1, 2 and 3 at slots 2, 0
 * and 1; unset slots stay 0, and a NoSuchFieldError in a step leaves its slot unset.
 */
package brinolin;

import env.Environment;

/**
 * Maps {@link Environment} constants to switch case numbers.
 */
public abstract class EnvSwitchMap {
    public static final int[] $SwitchMap$environment$Environment;

    static {
        int[] map = new int[Environment.values().length];
        try {
            Environment environment = Environment.DEV;
            map[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            Environment environment = Environment.DEV;
            map[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            Environment environment = Environment.DEV;
            map[1] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$environment$Environment = map;
    }
}
