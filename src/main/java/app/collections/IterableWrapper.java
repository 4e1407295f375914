/*
 * Adapts several kinds of source to a Kotlin Sequence, choosing at each iterator() call how to
 * walk the stored source according to kind. Kind 3 holds a suspend lambda that builds elements
 * lazily.
 */
package app.collections;

import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda;
import cursors.SequenceCursor;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class IterableWrapper implements Sequence {
    public final int kind;
    public final Object source;

    public IterableWrapper(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override // kotlin.sequences.Sequence
    public final Iterator iterator() {
        // Every case except the default builds a fresh iterator. The default hands back the same
        // stored iterator each time, so a second traversal resumes where the first stopped.
        switch (this.kind) {
            case 0:
                return ((Iterable) this.source).iterator();
            case 1:
                return new SequenceCursor(this);
            case 2:
                ViewGroup viewGroup = (ViewGroup) this.source;
                return new WrappedIterator(2, viewGroup);
            case 3:
                return SequencesKt.iterator((Function2) (RestrictedSuspendLambda) this.source);
            default:
                return (Iterator) this.source;
        }
    }

    public IterableWrapper(Function2 binaryFunction) {
        this.kind = 3;
        this.source = (RestrictedSuspendLambda) binaryFunction;
    }
}
