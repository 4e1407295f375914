package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class HintCompanion {
    /**
     * Returns ListeningSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return ListeningSerializer.INSTANCE;
    }
}
