/*
 * Serializable named list of items; the second serializer slot is built lazily by LazyFactory(21)
 * on first use.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class TextListModel {
    public static final TextListModelCompanion Companion = new TextListModelCompanion();
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] serializers = new Lazy[] {null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(21))};
    public String name;
    public List items;

    public TextListModel(String name, List items) {
        this.name = name;
        this.items = items;
    }

    /**
     * Leaves name and items null until they are set or deserialized.
     */
    public TextListModel() {
    }

}
