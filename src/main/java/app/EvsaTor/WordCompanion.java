package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class WordCompanion {
    /**
     * Returns OldTranslateTextSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return OldTranslateTextSerializer.INSTANCE;
    }
}
