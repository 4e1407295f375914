package app.evsator;

import serialization2.ObjectSerializer;

public final class TimeZoneSerializerCompanion {
    /**
     * Returns the shared UnfinishedOrderSerializer instance; nothing is built per call.
     */
    public final ObjectSerializer serializer() {
        return UnfinishedOrderSerializer.INSTANCE;
    }
}
