package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ErrorCompanion {
    public final ObjectSerializer serializer() {
        // Returns WordSerializer.INSTANCE; no serializer is built per call.
        return WordSerializer.INSTANCE;
    }
}
