package app.evsator;

import serialization2.ObjectSerializer;

public final class ContentGroupSerializerCompanion {
    /**
     * ContentGroup's serializer: always the shared UserSkillsHistorySerializer instance.
     */
    public final ObjectSerializer serializer() {
        return UserSkillsHistorySerializer.instance;
    }
}
