package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static DictionaryCollectionPreviewSerializer.INSTANCE on every
 * call.
 */
public final class LinkSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryCollectionPreviewSerializer.INSTANCE;
    }
}
