/*
 * Shared row height: 40 passed through AppTypography.scaled, evaluated once when the class loads.
 */
package app.layouts;

import app.callbacks2.AppTypography;

public abstract class LayoutSizes {
    public static final int ROW_HEIGHT = AppTypography.scaled(40);
}
