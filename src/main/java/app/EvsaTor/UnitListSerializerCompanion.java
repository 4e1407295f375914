package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class UnitListSerializerCompanion {
    /**
     * Returns DataSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return DataSerializer.INSTANCE;
    }
}
