/*
 * Steps through one of several sources chosen by kind: an indexed enum collection (0), a phrase's
 * element array (1), an iterator that first drops a set number of elements (3), and byte, int,
 * long or short arrays whose items come back wrapped as unsigned values (4, 5, 6 and the
 * fallback). leftOutHasNext and leftOutNext both read and advance the shared position, and
 * leftOutRemove refuses every listed kind. The nested WrappedIterator builds kinds 1 and 3.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import phrases.PhraseBase;
import phrases.PhraseData;
import sequences.SkippingSequence;
import unsigned.UnsignedByte;
import unsigned.UnsignedInt;
import unsigned.UnsignedLong;
import unsigned.UnsignedShort;

/**
 * Branches of WrappedIterator that no app code creates (only kind 2, ViewGroup children, is
 * created: IterableWrapper, PhrasesFinalListFragment); kept aside, not built: see README.
 */
final class WrappedIteratorLeftOut {
    /**
     * Picks the branch in all three methods and must match the runtime type of source, or the
     * casts fail.
     */
    private int kind;
    private Object source;
    /**
     * For indexed kinds this is the next index to read; for kind 1 the count of elements still to
     * come; for kind 3 the elements still to skip.
     */
    private int position;

    private boolean leftOutHasNext() {
        switch (this.kind) {
            case 0:
                return this.position < ((EnumIterable) this.source).count();
            case 1:
                return this.position > 0;
            case 3:
                // Skipping happens on the first call: with a skip count of 2 over a, b, c, d, a
                // and b are discarded while position drops from 2 to 0, and later calls skip
                // nothing.
                Iterator it = (Iterator) this.source;
                while (this.position > 0 && it.hasNext()) {
                    it.next();
                    this.position--;
                }
                return it.hasNext();
            case 4:
                return this.position < ((byte[]) this.source).length;
            case 5:
                return this.position < ((int[]) this.source).length;
            case 6:
                return this.position < ((long[]) this.source).length;
        }
        // Kinds not listed above report no next element.
        return false;
    }

    private Object leftOutNext() {
        switch (this.kind) {
            case 0:
                if (leftOutHasNext()) {
                    return ((EnumIterable) this.source).get(this.position++);
                }
                throw new NoSuchElementException();
            case 1:
                PhraseBase phraseData = (PhraseData) this.source;
                // Reads from the front although position counts down: for length 3, positions 3,
                // 2, 1 give indexes 0, 1, 2, because the post-decrement uses the old position for
                // the index.
                int i = phraseData.length - this.position--;
                return phraseData.elements[i];
            case 3:
                Iterator it = (Iterator) this.source;
                while (this.position > 0 && it.hasNext()) {
                    it.next();
                    this.position--;
                }
                return it.next();
            case 4:
                // Array kinds check the index before use, put the bad index in the exception text,
                // and advance position only after the check passes.
                int bytePosition = this.position;
                byte[] bytes = (byte[]) this.source;
                if (bytePosition >= bytes.length) {
                    throw new NoSuchElementException(String.valueOf(bytePosition));
                }
                this.position = bytePosition + 1;
                byte b = bytes[bytePosition];
                return new UnsignedByte(b);
            case 5:
                int intPosition = this.position;
                int[] ints = (int[]) this.source;
                if (intPosition >= ints.length) {
                    throw new NoSuchElementException(String.valueOf(intPosition));
                }
                this.position = intPosition + 1;
                int value = ints[intPosition];
                return new UnsignedInt(value);
            case 6:
                int longPosition = this.position;
                long[] longs = (long[]) this.source;
                if (longPosition >= longs.length) {
                    throw new NoSuchElementException(String.valueOf(longPosition));
                }
                this.position = longPosition + 1;
                return new UnsignedLong(longs[longPosition]);
            // Every other kind is read as a short array.
            default:
                int shortPosition = this.position;
                short[] shorts = (short[]) this.source;
                if (shortPosition >= shorts.length) {
                    throw new NoSuchElementException(String.valueOf(shortPosition));
                }
                this.position = shortPosition + 1;
                return new UnsignedShort(shorts[shortPosition]);
        }
    }

    /**
     * Each listed kind is read-only; any other kind returns without doing anything.
     */
    private void leftOutRemove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException(
                        "Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException(
                        "Operation is not supported for read-only collection");
            case 3:
                throw new UnsupportedOperationException(
                        "Operation is not supported for read-only collection");
            case 4:
                throw new UnsupportedOperationException(
                        "Operation is not supported for read-only collection");
            case 5:
                throw new UnsupportedOperationException(
                        "Operation is not supported for read-only collection");
            case 6:
                throw new UnsupportedOperationException(
                        "Operation is not supported for read-only collection");
        }
    }

    /**
     * Builds the two counting kinds; position stays writable because the methods advance it.
     */
    static class WrappedIterator {
    public final int kind;
    public final Object source;
    public int position;

    /**
     * Starts at the full length so the countdown reaches 0 just after the last element.
     */
    public WrappedIterator(PhraseData phraseData) {
        this.kind = 1;
        this.source = phraseData;
        this.position = phraseData.length;
    }

    /**
     * Keeps the source's own iterator and the number of elements to drop before the first one is
     * returned.
     */
    public WrappedIterator(SkippingSequence sequence) {
        this.kind = 3;
        this.source = sequence.source.iterator();
        this.position = sequence.skipCount;
    }
    }
}
