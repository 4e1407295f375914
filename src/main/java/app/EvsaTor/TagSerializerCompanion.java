package app.evsator;

import serialization2.ObjectSerializer;

public final class TagSerializerCompanion {
    /**
     * Returns the shared RecurrentSerializer instance; nothing is built per call.
     */
    public final ObjectSerializer serializer() {
        return RecurrentSerializer.INSTANCE;
    }
}
