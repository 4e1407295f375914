/*
 * Supplies the PlanCustomSerializer singleton, typed for ExerciseSet.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TopicCompanion {
    public final KSerializer<ExerciseSet> serializer() {
        return PlanCustomSerializer.INSTANCE;
    }
}
