package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class LocalizedTextCompanion {
    /**
     * Returns RightSerializer.INSTANCE, used here as LocalizedText's serializer.
     */
    public final ObjectSerializer serializer() {
        return RightSerializer.INSTANCE;
    }
}
