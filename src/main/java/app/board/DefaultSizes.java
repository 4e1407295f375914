package app.board;

import app.metrics.Metrics;

/**
 * Holds only a constant. defaultSize is 64 from class load on.
 */
public abstract class DefaultSizes {
    public static final float defaultSize;

    static {
        defaultSize = 64;
        // Touches Metrics so that its class is initialized.
        int version = Metrics.version;
    }
}
