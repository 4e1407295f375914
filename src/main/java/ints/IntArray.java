package ints;

import java.io.Serializable;

import com.google.common.base.Preconditions;

/**
 * Wrapper around an array of 32-bit integers.
 */
public final class IntArray implements Serializable {

    /**
     * Empty array.
     */
    public static final IntArray EMPTY = new IntArray(new int[0]);

    /**
     * Number of elements in this array.
     */
    public final int size;

    /**
     * Backing array; its length equals {@link #size}.
     */
    public final int[] data;

    /**
     * Creates a new array backed by the passed array.
     */
    public IntArray(int[] data) {
        // The passed array is kept, not copied, so later writes to it show through this object;
        // size is fixed when the object is built.
        this.data = data;
        this.size = data.length;
    }

    /**
     * Creates a new array consisting of the single passed value.
     */
    public static IntArray singleton(int value) {
        return new IntArray(new int[] {value});
    }

    /**
     * Retrieves the element with the given index.
     */
    public final int get(int i) {
        // The index is checked against size before the array is read.
        Preconditions.checkElementIndex(i, size);
        return data[i];
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IntArray)) {
            return false;
        }
        IntArray that = (IntArray) o;
        if (that.size != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (that.get(i) != get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This is the same 31-based fold as List.hashCode over the boxed values; for example, [1,
        // 2] gives (31*1+1)*31+2 = 994.
        int h = 1;
        for (int i = 0; i < size; i++) {
            h = 31 * h + data[i];
        }
        return h;
    }

    @Override
    public final String toString() {
        if (size == 0) {
            return "[]";
        }
        // Capacity guesses about five characters per element; the builder grows if the numbers are
        // longer.
        StringBuilder s = new StringBuilder(5 * size);
        s.append('[');
        s.append(data[0]);
        for (int i = 1; i < size; i++) {
            s.append(", ");
            s.append(data[i]);
        }
        return s.append(']').toString();
    }
}
