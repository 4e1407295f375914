package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Always returns the same PlanCourseLessonTasksSerializer singleton.
 */
public final class DayCompanion {
    public final ObjectSerializer serializer() {
        return PlanCourseLessonTasksSerializer.INSTANCE;
    }
}
