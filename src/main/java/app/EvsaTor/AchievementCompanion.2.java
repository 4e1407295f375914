package app.evsator;

import serialization2.ObjectSerializer;

public final class AchievementCompanion {
    /**
     * Achievement's serializer: always returns the single AchievementSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return AchievementSerializer.instance;
    }
}
