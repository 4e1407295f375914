/*
 * Supplies TrainingSettings2's serializer, returning UserSkillSerializer.INSTANCE as a raw
 * KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TrainingSettingsCompanion {
    public final KSerializer serializer() {
        return UserSkillSerializer.INSTANCE;
    }
}
