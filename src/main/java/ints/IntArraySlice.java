package ints;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;

/**
 * Fixed-size list view over a range of an int array.
 */
public final class IntArraySlice extends AbstractList implements RandomAccess, Serializable {

    /**
     * Index (inclusive) of the first element that is contained in this sequence.
     */
    public final int start;

    /**
     * Index (exclusive) of the first element after the end of this sequence.
     */
    public final int end;

    /**
     * Backing array.
     */
    public final int[] data;

    /**
     * Creates a new slice with the given backing array and bounds.
     */
    public IntArraySlice(int start, int end, int[] data) {
        // The data is shared with the caller, and the bounds are stored as given; callers must
        // pass 0 <= start <= end <= data.length.
        this.data = data;
        this.start = start;
        this.end = end;
    }

    @Override
    public final int size() {
        // For example, start 2 and end 5 give a size of 3.
        return end - start;
    }

    @Override
    public final boolean contains(Object elem) {
        return indexOf(elem) != -1;
    }

    @Override
    public final Object get(int index) {
        // The index is relative to start and checked against size, so get cannot read elements
        // outside the range.
        Preconditions.checkElementIndex(index, size());
        return data[start + index];
    }

    @Override
    public final boolean isEmpty() {
        return end == start;
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        // Two slices are compared element by element over their own ranges, so equal contents at
        // different offsets or in different arrays are equal.
        if (that instanceof IntArraySlice) {
            int len = size();
            IntArraySlice s = (IntArraySlice) that;
            if (s.size() != len) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                if (data[start + i] != s.data[s.start + i]) {
                    return false;
                }
            }
            return true;
        }
        // Any other object falls back to the AbstractList comparison against boxed elements.
        return super.equals(that);
    }

    @Override
    public final int hashCode() {
        // This uses the List hash fold, so a slice hashes like an equal List of Integers.
        int hc = 1;
        for (int i = start; i < end; i++) {
            hc = 31 * hc + data[i];
        }
        return hc;
    }

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder(5 * size());
        s.append('[');
        s.append(data[start]);
        for (int i = start + 1; i < end; i++) {
            s.append(", ");
            s.append(data[i]);
        }
        return s.append(']').toString();
    }

    /**
     * Returns the index in this list of the first occurrence of the specified element, or -1 if
     * this list does not contain this element.
     */
    @Override
    public final int indexOf(Object o) {
        // An argument that is not an Integer, including null, is never found.
        if (o instanceof Integer) {
            int n = (Integer)o;
            int found = -1;
            for (int i = start; i < end; i++) {
                if (data[i] == n) {
                    found = i;
                    break;
                }
            }
            if (found >= 0) {
                // This turns the array position back into a list index; for example, start 3 and a
                // match at data[5] give 2.
                return found - start;
            }
        }
        return -1;
    }

    /**
     * Returns the index in this list of the last occurrence of the specified element, or -1 if
     * this list does not contain this element.
     */
    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof Integer) {
            int n = (Integer)o;
            int found = -1;
            // The scan runs from the end, so the first match it finds is the last occurrence.
            for (int i = end - 1; i >= start; i--) {
                if (data[i] == n) {
                    found = i;
                    break;
                }
            }
            if (found >= 0) {
                return found - start;
            }
        }
        return -1;
    }

    @Override
    public final Object set(int index, Object element) {
        // A non-Integer element throws ClassCastException before the index is checked; a null one
        // throws on unboxing below, after the check, and leaves the data unchanged.
        Integer e = (Integer) element;
        Preconditions.checkElementIndex(index, size());
        // This turns the list index into an array position.
        index += start;
        int ov = data[index];
        data[index] = e;
        return ov;
    }

    /**
     * Returns a slice of this list between the specified fromIndex, inclusive, and toIndex,
     * exclusive.
     */
    @Override
    public final List subList(int fromIndex, int toIndex) {
        int size = size();
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size);
        // An empty range returns the shared immutable empty list instead of a slice.
        if (fromIndex == toIndex) {
            return Collections.EMPTY_LIST;
        }
        // The new slice is shifted into array positions over the same data, so writes through it
        // show in this slice.
        fromIndex += start;
        toIndex += start;
        return new IntArraySlice(fromIndex, toIndex, data);
    }
}
