package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves JsonPayload.Companion by returning DictionaryFullWordFormSerializer.INSTANCE on each
 * call.
 */
public final class JsonSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryFullWordFormSerializer.INSTANCE;
    }
}
