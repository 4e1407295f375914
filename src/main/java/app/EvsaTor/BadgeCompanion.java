package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class BadgeCompanion {
    public final ObjectSerializer serializer() {
        // Returns SelectSoundSerializer.INSTANCE; no serializer is built per call.
        return SelectSoundSerializer.INSTANCE;
    }
}
