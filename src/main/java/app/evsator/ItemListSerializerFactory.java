package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves ItemList2.Companion, returning DictionaryPhraseRequestSerializer.INSTANCE typed for
 * ItemList2.
 */
public final class ItemListSerializerFactory {
    public final KSerializer<ItemList2> serializer() {
        return DictionaryPhraseRequestSerializer.INSTANCE;
    }
}
