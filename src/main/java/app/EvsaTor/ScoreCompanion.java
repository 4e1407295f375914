package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ScoreCompanion {
    /**
     * Returns InputSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return InputSerializer.INSTANCE;
    }
}
