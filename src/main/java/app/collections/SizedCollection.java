/*
 * Abstract mutable collection whose size() is final and forwards to count(), so subclasses report
 * size only by implementing count().
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import kotlin.jvm.internal.markers.KMutableCollection;

public abstract class SizedCollection extends AbstractCollection implements Collection, KMutableCollection {
    public abstract int count();

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return count();
    }
}
