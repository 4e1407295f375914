/*
 * ExpandedGroup's Companion; serializer() returns the GeneralRatingHistorySerializer.INSTANCE
 * object.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ScheduleCompanion {
    public final KSerializer serializer() {
        return GeneralRatingHistorySerializer.INSTANCE;
    }
}
