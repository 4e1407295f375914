package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through ExerciseSet.Companion, always the same singleton.
 */
public final class TopicCompanion {
    public final ObjectSerializer serializer() {
        return PlanCustomSerializer.INSTANCE;
    }
}
