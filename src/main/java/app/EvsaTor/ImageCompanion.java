package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ImageCompanion {
    /**
     * Returns OldCommunicationSelectSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return OldCommunicationSelectSerializer.INSTANCE;
    }
}
