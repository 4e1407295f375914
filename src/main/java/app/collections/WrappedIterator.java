/*
 * For kind 2, walks the children of a ViewGroup by position and can remove the child it last
 * returned. hasNext reads the child count again on each call, so children added or removed during
 * iteration change where the walk ends.
 */
package app.collections;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public class WrappedIterator implements Iterator, KMappedMarker {
    // Only kind 2 is created; the other kinds stand in WrappedIteratorLeftOut.java.
    public final int kind;
    public final Object source;
    /**
     * Index of the next child to return, starting at 0 and advanced by each next().
     */
    public int position;

    public WrappedIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.kind) {
            case 2:
                return this.position < ((ViewGroup) this.source).getChildCount();
            default:
                return this.position < ((short[]) this.source).length;
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 2:
                // A null child at a position below the count is reported as
                // IndexOutOfBoundsException, and position has already moved past it.
                View childAt = ((ViewGroup) this.source).getChildAt(this.position);
                this.position++;
                if (childAt != null) {
                    return childAt;
                }
                throw new IndexOutOfBoundsException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            // Position is stepped back before removing, so the child just returned is the one
            // taken out, and the following child, which shifts down into that slot, is returned
            // next.
            case 2:
                ((ViewGroup) this.source).removeViewAt(--this.position);
                return;
            default:
                throw new UnsupportedOperationException(
                        "Operation is not supported for read-only collection");
        }
    }
}
