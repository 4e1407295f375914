package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Image.Companion by returning CollectionNameFromPlanSerializer.INSTANCE on each call.
 */
public final class ImageSerializerFactory {
    public final KSerializer serializer() {
        return CollectionNameFromPlanSerializer.INSTANCE;
    }
}
