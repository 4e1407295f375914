package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Review.Companion by returning ReviewSerializer.INSTANCE on each call.
 */
public final class ReviewSerializerFactory {
    public final KSerializer serializer() {
        return ReviewSerializer.INSTANCE;
    }
}
