package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static DanetkaWordResultSerializer.INSTANCE on every call.
 */
public final class ChoiceSerializerFactory {
    public final KSerializer serializer() {
        return DanetkaWordResultSerializer.INSTANCE;
    }
}
