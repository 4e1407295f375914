/*
 * Holds a level and a capacity fixed at construction, plus five SparseArray maps that start empty.
 * The owner and state fields are public, non-final and null until assigned. Capacity is only
 * stored; the arrays use SparseArray's default size.
 */
package app.tables;

import android.util.SparseArray;

import androidx.compose.runtime.zzbj;

/** 稀疏表对象 */
public final class SparseTable {
    public final int level;

    public final int capacity;

    public final SparseArray byKey;

    public final SparseArray byName;

    public final SparseArray byIndex;

    public final SparseArray byValue;

    public final SparseArray byOrder;

    public TableOwner owner;

    public zzbj state;

    public SparseTable(
            int level,
            int capacity) {
        this.level = level;
        this.capacity = capacity;
        byKey = new SparseArray();
        byName = new SparseArray();
        byIndex = new SparseArray();
        byValue = new SparseArray();
        byOrder = new SparseArray();
    }
}
