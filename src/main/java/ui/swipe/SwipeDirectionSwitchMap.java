/*
 * Builds a lookup table once, when the class loads, and exposes it as SWITCH_MAP. The table turns
 * a CardState ordinal into a small case number for switch statements.
 */
package ui.swipe;

import cardstack.CardState;

import java.util.List;

/**
 * Ordinal lookup tables for swipe actions and card directions.
 */
public abstract class SwipeDirectionSwitchMap {

    /**
     * Indexed by CardState ordinal, so ordinals 0 to 3 give 1 to 4. For example, ordinal 2 gives
     * 3, and any ordinal past 3 stays at 0.
     */
    public static final int[] SWITCH_MAP;

    static {
        int[] actionMap = new int[SwipeAction.values().length];
        // Each store is wrapped to catch NoSuchFieldError, so a failed field lookup skips only
        // that entry and leaves it at 0.
        try {
            actionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SwipeAction action = SwipeAction.AutomaticSwipe;
            actionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SwipeAction action = SwipeAction.AutomaticSwipe;
            actionMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SwipeAction action = SwipeAction.AutomaticSwipe;
            actionMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        // This table is sized by CardState.values() and is the one assigned to SWITCH_MAP.
        int[] directionMap = new int[CardState.values().length];
        try {
            directionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            List directions = CardState.DIRECTIONS;
            directionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            List directions = CardState.DIRECTIONS;
            directionMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            List directions = CardState.DIRECTIONS;
            directionMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        SWITCH_MAP = directionMap;
    }
}
