package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Settings2.Companion by returning DifficultyInfoSerializer.INSTANCE on each call.
 */
public final class SpeedSerializerFactory {
    public final KSerializer serializer() {
        return DifficultyInfoSerializer.INSTANCE;
    }
}
