package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class AudioCompanion {
    /**
     * Returns OldCommunicationSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return OldCommunicationSerializer.INSTANCE;
    }
}
