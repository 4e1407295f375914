/*
 * Achievement's Companion; serializer() returns the AchievementSerializer.INSTANCE object.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class AchievementCompanion {
    public final KSerializer serializer() {
        return AchievementSerializer.INSTANCE;
    }
}
