package app.index;

import util.ArrayUtils;
import util.Preconditions2;

/**
 * Parallel arrays of offsets, sizes, keys and flags sharing one length,
 * together with a header and two scalar values.
 */
public final class SparseKeyIndex {
    public final long[] keys;
    public final int[] flags;
    public final int[] sizes;
    public final long[] offsets;
    public final IndexHeader layout;
    public final long baseValue;
    public final int rowCount;
    public final int length;

    public SparseKeyIndex(IndexHeader layout,
                   long[] offsets,
                   int[] sizes,
                   int rowCount,
                   long[] keys,
                   int[] flags,
                   long baseValue) {
        // Every array must have keys.length entries, and all three checks run before any field is
        // assigned.
        Preconditions2.checkArgument(sizes.length == keys.length);
        Preconditions2.checkArgument(offsets.length == keys.length);
        Preconditions2.checkArgument(flags.length == keys.length);

        this.layout = layout;
        this.offsets = offsets;
        this.sizes = sizes;
        this.rowCount = rowCount;
        this.keys = keys;
        this.flags = flags;
        this.baseValue = baseValue;
        this.length = offsets.length;

        // Mark the last entry, if there is one.
        int lastIndex = flags.length - 1;
        if (lastIndex >= 0) {
            // This writes into the caller's flags array. 0x20000000 does not include bit 1, so
            // findFlaggedIndex does not see this mark.
            flags[lastIndex] |= 0x20000000;
        }
    }

    /** Returns the first index at or after the given key whose lowest flag bit is set, or -1. */
    public int findFlaggedIndex(long key) {
        int position = ArrayUtils.binarySearch(keys, key, true);
        // Scans forward from the search result. Returns -1 if no later entry has bit 1 set, or if
        // the result is at or past the end.
        for (int idx = position; idx < keys.length; ++idx) {
            if ((flags[idx] & 1) != 0) {
                return idx;
            }
        }
        return -1;
    }
}
