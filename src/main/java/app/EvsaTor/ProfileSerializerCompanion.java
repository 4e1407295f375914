package app.evsator;

import serialization2.ObjectSerializer;

public final class ProfileSerializerCompanion {
    /**
     * Returns the shared BlogPreviewSerializer instance; nothing is built per call.
     */
    public final ObjectSerializer serializer() {
        return BlogPreviewSerializer.INSTANCE;
    }
}
