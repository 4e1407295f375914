/*
 * Supplies the PlanCourseLessonTasksSerializer singleton as this companion's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class DayCompanion {
    public final KSerializer serializer() {
        return PlanCourseLessonTasksSerializer.INSTANCE;
    }
}
