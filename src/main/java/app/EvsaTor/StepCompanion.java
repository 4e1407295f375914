package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Always returns the same PlanCourseSerializer singleton.
 */
public final class StepCompanion {
    public final ObjectSerializer serializer() {
        return PlanCourseSerializer.INSTANCE;
    }
}
