package serialization;

import serialization2.ObjectSerializer;

/**
 * Gives access to the shared serializer instance.
 */
public final class SerializerHolder {

    /**
     * Returns the shared serializer.
     */
    public final ObjectSerializer serializer() {
        // Nothing is created here; every call reads the static INSTANCE field.
        return DefaultSerializer.INSTANCE;
    }
}
