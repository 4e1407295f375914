package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class MediaEntryCompanion {
    /**
     * Returns OldListeningImgAnswerSerializer.INSTANCE, used here as MediaEntry's serializer.
     */
    public final ObjectSerializer serializer() {
        return OldListeningImgAnswerSerializer.INSTANCE;
    }
}
