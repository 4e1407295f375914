package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class VideoCompanion {
    /**
     * Returns OldListeningImgSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return OldListeningImgSerializer.INSTANCE;
    }
}
