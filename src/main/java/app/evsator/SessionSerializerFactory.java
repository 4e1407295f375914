package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Profile.Companion by returning DictionaryFullWordWordSerializer.INSTANCE on each call.
 */
public final class SessionSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryFullWordWordSerializer.INSTANCE;
    }
}
