package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ResultCompanion {
    /**
     * Returns ContentSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return ContentSerializer.INSTANCE;
    }
}
