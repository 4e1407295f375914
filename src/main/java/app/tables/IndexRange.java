/*
 * Holds a start and end index; nothing checks their order.
 */
package app.tables;

/** 索引范围 */
public final class IndexRange {
    public final int start;

    public final int end;

    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
