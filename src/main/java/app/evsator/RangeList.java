/*
 * RangeList is a paged slice: offset and limit describe the window and entries holds the items.
 * Entries are deserialized through LazyFactory(5), in slot 2, as a list of DictionaryWord
 * elements.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;

@Serializable
public final class RangeList {
    public static final RangeListSerializerFactory Companion = new RangeListSerializerFactory();
    public static final Lazy[] lazySerializers = {null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(5))};
    public final int offset;
    public final int limit;
    public final List entries;

    // Bits of mask mark the fields present in the serialized form
    public RangeList(int mask, int offset, int limit, List entries) {
        // Each missing bit leaves a default: 0 for offset and limit, null for entries. Mask 5 sets
        // offset and entries and leaves limit 0.
        if ((mask & 1) == 0) {
            this.offset = 0;
        } else {
            this.offset = offset;
        }
        if ((mask & 2) == 0) {
            this.limit = 0;
        } else {
            this.limit = limit;
        }
        if ((mask & 4) == 0) {
            this.entries = null;
            return;
        }
        this.entries = entries;
    }

    public final List getEntries() {
        return this.entries;
    }
}
