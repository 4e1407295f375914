package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Scale.Companion by returning ProgressSerializer3.INSTANCE on each call.
 */
public final class ScaleSerializerFactory {
    public final KSerializer serializer() {
        return ProgressSerializer3.INSTANCE;
    }
}
