package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static DictionaryFullWordSerializer.INSTANCE on every call.
 */
public final class ListSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryFullWordSerializer.INSTANCE;
    }
}
