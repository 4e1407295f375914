/*
 * Holds a start and end int; nothing checks their order.
 */
package app.tables;

/** 整数范围 */
public final class IntRange {
    public final int start;

    public final int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
