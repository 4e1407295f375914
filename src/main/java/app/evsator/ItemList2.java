/*
 * ItemList2 wraps a single list whose serializer (slot 0) is built lazily by LazyFactory(4) as a
 * list of DictionaryPhrase elements.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;

@Serializable
public final class ItemList2 {
    public static final ItemListSerializerFactory Companion = new ItemListSerializerFactory();
    public static final Lazy[] lazySerializers = {LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(4))};
    public List items;

    /**
     * Returns the stored list itself, not a copy, so callers' changes show through.
     */
    public final List getItems() {
        return this.items;
    }
}
