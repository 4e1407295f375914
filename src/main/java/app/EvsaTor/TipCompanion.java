package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class TipCompanion {
    /**
     * Returns OldTranslateSelectSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return OldTranslateSelectSerializer.INSTANCE;
    }
}
