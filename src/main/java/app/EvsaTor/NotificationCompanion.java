package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class NotificationCompanion {
    public final ObjectSerializer serializer() {
        // Returns SelectSoundImgSerializer.INSTANCE; no serializer is built per call.
        return SelectSoundImgSerializer.INSTANCE;
    }
}
