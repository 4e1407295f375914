/*
 * Walks and builds size-prefixed, keyed blocks within a region of a Parcel. Reading keeps its own
 * cursor (position, currentKey), and seekKey only moves it forward. Writing keeps separate state
 * (offsets, currentBlock), and beginBlock back-patches a block's size when the next block opens.
 * nested gives a child reader over the same Parcel and the same cache objects, with a deeper
 * indent.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import f0.zzf;

import text.StringFormatter;

// Reads and writes keyed blocks in a Parcel; each block starts with its size and its key.
public final class ParcelReader extends ParcelBase {

    /**
     * Prefix that grows by two spaces at each level of nested(); the root constructor starts it
     * empty.
     */
    public final String indent;

    public final Parcel parcel;
    public final int dataStart;
    public final int dataEnd;
    /**
     * Read cursor: the offset of the next header that seekKey reads.
     */
    public int position;

    /**
     * Write-side map from block key to the offset of that block's size placeholder; a repeated key
     * overwrites the earlier offset.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * Key of the open write block; -1 means none is open, so there is nothing to patch.
     */
    public int currentBlock = -1;
    /**
     * Key of the last header read; -1 before any read.
     */
    public int currentKey = -1;

    /**
     * Covers the Parcel from its current data position to its data size, with no indent and fresh
     * caches.
     */
    public ParcelReader(final Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new zzf(0), new zzf(0), new zzf(0));
    }

    public ParcelReader(final Parcel parcel,
                        final int dataStart,
                        final int dataEnd,
                        final String indent,
                        final zzf primaryCache,
                        final zzf secondaryCache,
                        final zzf tertiaryCache) {
        super(primaryCache, secondaryCache, tertiaryCache);
        this.parcel = parcel;
        this.dataStart = dataStart;
        this.dataEnd = dataEnd;
        this.position = dataStart;
        this.indent = indent;
    }

    @Override
    public final ParcelReader nested() {
        final Parcel parcel;
        final int dataStart;
        final int dataEnd;
        final int current;
        final String indent;
        final zzf primaryCache;
        final zzf secondaryCache;
        final zzf tertiaryCache;

        parcel = this.parcel;
        dataStart = parcel.dataPosition();
        current = this.position;
        // A reader that has not moved yet keeps the outer end; otherwise it ends at the current block
        dataEnd = (current != this.dataStart) ? current : this.dataEnd;
        indent = StringFormatter.concat(new StringBuilder(), this.indent, "  ");
        primaryCache = this.primaryCache;
        secondaryCache = this.secondaryCache;
        tertiaryCache = this.tertiaryCache;
        return new ParcelReader(parcel, dataStart, dataEnd, indent, primaryCache, secondaryCache, tertiaryCache);
    }

    @Override
    public final boolean seekKey(final int key) {
        // Skip blocks until the requested key is found or a larger key is reached
        while (this.position < this.dataEnd) {
            final int currentKey = this.currentKey;
            final int compareResult;
            if (currentKey == key) return true;
            // Keys compare as decimal strings, not numbers: for key 9 with current key 10, "10"
            // sorts before "9", so the scan reads on past block 10.
            compareResult = String.valueOf(currentKey).compareTo(String.valueOf(key));
            if (compareResult > 0) return false;
            {
                final int dataPosition = this.position;
                final Parcel parcel = this.parcel;
                parcel.setDataPosition(dataPosition);
                final int size = parcel.readInt();
                final int key2 = parcel.readInt();
                this.currentKey = key2;
                // The stored size spans the 8-byte header plus the payload, so this lands on the
                // next block's header.
                this.position += size;
            }
        }
        return this.currentKey == key;
    }

    @Override
    public final void beginBlock(final int key) {
        final int currentKey = this.currentBlock;
        final SparseIntArray offsets = this.offsets;
        final Parcel parcel = this.parcel;
        if (currentKey >= 0) {
            // Write the finished size of the previous block into its header
            final int currentPosition = offsets.get(currentKey);
            final int newPosition = parcel.dataPosition();
            // Measured from the size placeholder, so it includes the header: a block begun at 100
            // whose payload ends at 120 stores 20.
            final int size = newPosition - currentPosition;

            parcel.setDataPosition(currentPosition);
            parcel.writeInt(size);
            parcel.setDataPosition(newPosition);
        }
        this.currentBlock = key;
        // Records where this block's size int sits so that the next beginBlock can overwrite it.
        offsets.put(key, parcel.dataPosition());
        // Size placeholder, then the block key
        parcel.writeInt(0);
        parcel.writeInt(key);
    }
}
