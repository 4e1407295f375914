package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static PlayerSerializer.INSTANCE on every call.
 */
public final class TimerSerializerFactory {
    public final KSerializer serializer() {
        return PlayerSerializer.INSTANCE;
    }
}
