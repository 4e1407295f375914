package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Token2.Companion by returning PartOfSpeechValueSerializer.INSTANCE on each call.
 */
public final class TokenSerializerFactory {
    public final KSerializer serializer() {
        return PartOfSpeechValueSerializer.INSTANCE;
    }
}
