/*
 * Records System.nanoTime() once at class load as START_NANOS, with DEFAULT_INDEX fixed at 0.
 */
package app.runtime;

public abstract class TimeBase {
    public static final int DEFAULT_INDEX;
    public static final long START_NANOS;

    static {
        DEFAULT_INDEX = 0;
        START_NANOS = System.nanoTime();
    }
}
