/*
 * Pairs a bitmap drawable with a sampled flag and gives the pair value equality.
 */
package app.imagecache;

import android.graphics.drawable.BitmapDrawable;

public final class BitmapEntry {
    public final BitmapDrawable drawable;
    public final boolean isSampled;

    public BitmapEntry(final BitmapDrawable drawable, final boolean isSampled) {
        this.drawable = drawable;
        this.isSampled = isSampled;
    }

    @Override
    public boolean equals(final Object o) {
        // Entries are equal only when their drawables are equal and their flags match; drawable
        // must be non-null, since both equals and hashCode call its methods.
        if (this != o) {
            if (o instanceof BitmapEntry) {
                final BitmapEntry other = (BitmapEntry)o;
                if (drawable.equals(other.drawable) && isSampled == other.isSampled) return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        var result = drawable.hashCode();
        result = 31 * result + Boolean.hashCode(isSampled);
        return result;
    }
}
