package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static DuelActiveGameSerializer.INSTANCE on every call.
 */
public final class FlagSerializerFactory {
    public final KSerializer serializer() {
        return DuelActiveGameSerializer.INSTANCE;
    }
}
