/*
 * Supplies the PlanLessonSerializer singleton as a companion serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SlotCompanion {
    public final KSerializer serializer() {
        return PlanLessonSerializer.INSTANCE;
    }
}
