/*
 * Supplies the PlanTaskSerializer singleton as this companion's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class GoalCompanion {
    public final KSerializer serializer() {
        return PlanTaskSerializer.INSTANCE;
    }
}
