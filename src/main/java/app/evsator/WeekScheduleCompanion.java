/*
 * WeekSchedule's Companion; serializer() returns the DaysForGiftSerializer.INSTANCE object.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class WeekScheduleCompanion {
    public final KSerializer serializer() {
        return DaysForGiftSerializer.INSTANCE;
    }
}
