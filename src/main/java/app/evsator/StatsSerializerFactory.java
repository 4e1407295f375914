package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves ResultStats.Companion by returning DanetkaRatingSerializer.INSTANCE on each call.
 */
public final class StatsSerializerFactory {
    public final KSerializer serializer() {
        return DanetkaRatingSerializer.INSTANCE;
    }
}
