package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Address.Companion by returning TranscriptionSerializer.INSTANCE on each call, with no
 * state kept.
 */
public final class AddressSerializerFactory {
    public final KSerializer serializer() {
        return TranscriptionSerializer.INSTANCE;
    }
}
