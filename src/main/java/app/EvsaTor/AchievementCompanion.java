package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class AchievementCompanion {
    public final ObjectSerializer serializer() {
        // Returns SelectSerializer.INSTANCE; no serializer is built per call.
        return SelectSerializer.INSTANCE;
    }
}
