package serialization;

import kotlinx.serialization.KSerializer;

/**
 * Gives access to the shared serializer instance.
 */
public final class SerializerHolder {

    /**
     * Returns the shared serializer.
     */
    public final KSerializer serializer() {
        // Nothing is created here; every call reads the static INSTANCE field.
        return DefaultSerializer.INSTANCE;
    }
}
