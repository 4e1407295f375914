package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Volume.Companion by returning DifficultyInfoSerializer2.INSTANCE on each call.
 */
public final class VolumeSerializerFactory {
    public final KSerializer serializer() {
        return DifficultyInfoSerializer2.INSTANCE;
    }
}
