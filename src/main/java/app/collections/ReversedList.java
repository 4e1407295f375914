/*
 * Presents an ArrayList in reverse order as a mutable list. Every index-based operation maps its
 * index through ListUtils2 before it touches the backing list, so changes made through either list
 * show in the other. Size comes straight from the backing list through count().
 */
package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public final class ReversedList extends SizedList {
    public final ArrayList backing;

    public ReversedList(ArrayList arrayList) {
        super(0);
        this.backing = arrayList;
    }

    @Override // java.util.AbstractList, java.util.List
    public final void add(int i, Object obj) {
        // Per List.add, positions here run from 0 to size, and they are mapped with
        // reversePosition instead of reverseIndex.
        this.backing.add(ListUtils2.reversePosition(i, this), obj);
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final void clear() {
        this.backing.clear();
    }

    @Override // app.collections.SizedList
    public final int count() {
        return this.backing.size();
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int i) {
        return this.backing.get(ListUtils2.reverseIndex(i, this));
    }

    @Override // java.util.AbstractList, java.util.List
    public final ListIterator listIterator() {
        // All three iterator methods return a ReversedListIterator over this list; the no-argument
        // forms start at index 0.
        return new ReversedListIterator(this, 0);
    }

    @Override // app.collections.SizedList
    public final Object removeAt(int i) {
        return this.backing.remove(ListUtils2.reverseIndex(i, this));
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object set(int i, Object obj) {
        return this.backing.set(ListUtils2.reverseIndex(i, this), obj);
    }

    @Override // java.util.AbstractList, java.util.List
    public final ListIterator listIterator(int i) {
        return new ReversedListIterator(this, i);
    }

    @Override // java.util.AbstractList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final Iterator iterator() {
        return new ReversedListIterator(this, 0);
    }
}
