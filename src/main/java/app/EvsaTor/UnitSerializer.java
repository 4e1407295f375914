package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class UnitSerializer {
    /**
     * Companion accessor that returns the shared BaseDataSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return BaseDataSerializer.INSTANCE;
    }
}
