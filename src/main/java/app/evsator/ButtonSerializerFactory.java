package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory that returns the static ButtonSerializer.INSTANCE on every call.
 */
public final class ButtonSerializerFactory {
    public final KSerializer serializer() {
        return ButtonSerializer.INSTANCE;
    }
}
