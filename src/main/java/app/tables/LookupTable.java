/*
 * Groups a row count with three int arrays. Nothing checks that the array lengths agree with
 * rowCount or with each other.
 */
package app.tables;

/** 查表对象 */
public final class LookupTable {
    public final int rowCount;

    public final int[] keys;

    public final int[] values;

    public final int[] offsets;

    public LookupTable(int rowCount, int[] keys, int[] values, int[] offsets) {
        this.rowCount = rowCount;
        this.keys = keys;
        this.values = values;
        this.offsets = offsets;
    }
}
