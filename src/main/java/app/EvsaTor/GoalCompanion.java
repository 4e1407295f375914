package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Always returns the same PlanTaskSerializer singleton.
 */
public final class GoalCompanion {
    public final ObjectSerializer serializer() {
        return PlanTaskSerializer.INSTANCE;
    }
}
