package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Progress2.Companion by returning CurrentRoundSerializer.INSTANCE on each call.
 */
public final class ProgressSerializerFactory {
    public final KSerializer serializer() {
        return CurrentRoundSerializer.INSTANCE;
    }
}
