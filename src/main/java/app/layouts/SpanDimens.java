package app.layouts;

import app.callbacks2.AppTypography;

public abstract class SpanDimens {
    /**
     * Computed once at class load, so a later scale change is not reflected.
     */
    public static final int EDGE_PADDING = AppTypography.scaled(2);
    public static final int HAIRLINE_WIDTH = AppTypography.scaled(1);

    /** The tree's amber (#FDA729), used behind swipe-to-delete rows. */
    public static int getYellowDark() {
        return 0xFFFDA729;
    }
}
