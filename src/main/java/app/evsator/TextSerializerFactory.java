package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static TextSerializer.INSTANCE on every call.
 */
public final class TextSerializerFactory {
    public final KSerializer serializer() {
        return TextSerializer.INSTANCE;
    }
}
