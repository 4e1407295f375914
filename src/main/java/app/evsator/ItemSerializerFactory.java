package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves ItemTitle.Companion by returning DanetkaRatingUserSerializer.INSTANCE on each call.
 */
public final class ItemSerializerFactory {
    public final KSerializer serializer() {
        return DanetkaRatingUserSerializer.INSTANCE;
    }
}
