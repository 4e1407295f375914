package app.collections;

import java.util.AbstractList;
import java.util.List;

import markers.MutableListMarker;

/**
 * Subclasses supply count() and removeAt(); size() and remove(int) are final and forward to them.
 */
public abstract class SizedList extends AbstractList implements List, MutableListMarker {
    public SizedList() {}

    /**
     * The int argument is ignored.
     */
    public SizedList(int i) {}

    public abstract int count();

    public abstract Object removeAt(int i);

    @Override // java.util.AbstractList, java.util.List
    public final Object remove(int i) {
        return removeAt(i);
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return count();
    }
}
