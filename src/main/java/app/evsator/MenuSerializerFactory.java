package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static DictionaryWordSerializer.INSTANCE on every call.
 */
public final class MenuSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryWordSerializer.INSTANCE;
    }
}
