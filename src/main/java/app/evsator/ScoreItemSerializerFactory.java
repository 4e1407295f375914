package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves ScoreItem.Companion by returning ScoreItemSerializer.INSTANCE on each call.
 */
public final class ScoreItemSerializerFactory {
    public final KSerializer serializer() {
        return ScoreItemSerializer.INSTANCE;
    }
}
