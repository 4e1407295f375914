package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static TagSerializer.INSTANCE on every call.
 */
public final class TagSerializerFactory {
    public final KSerializer serializer() {
        return TagSerializer.INSTANCE;
    }
}
