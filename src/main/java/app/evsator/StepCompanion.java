/*
 * Supplies the PlanCourseSerializer singleton as a companion serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class StepCompanion {
    public final KSerializer serializer() {
        return PlanCourseSerializer.INSTANCE;
    }
}
