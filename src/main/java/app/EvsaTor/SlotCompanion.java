package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Always returns the same PlanLessonSerializer singleton.
 */
public final class SlotCompanion {
    public final ObjectSerializer serializer() {
        return PlanLessonSerializer.INSTANCE;
    }
}
