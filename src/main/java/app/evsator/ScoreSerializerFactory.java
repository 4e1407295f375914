package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static DanetkaWordSerializer.INSTANCE on every call.
 */
public final class ScoreSerializerFactory {
    public final KSerializer serializer() {
        return DanetkaWordSerializer.INSTANCE;
    }
}
