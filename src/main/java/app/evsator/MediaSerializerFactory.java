package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Media.Companion by returning DialogPreviewPropertiesSerializer.INSTANCE on each call.
 */
public final class MediaSerializerFactory {
    public final KSerializer serializer() {
        return DialogPreviewPropertiesSerializer.INSTANCE;
    }
}
