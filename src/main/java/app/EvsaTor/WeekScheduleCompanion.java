package app.evsator;

import serialization2.ObjectSerializer;

public final class WeekScheduleCompanion {
    /**
     * WeekSchedule's serializer: always the shared DaysForGiftSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return DaysForGiftSerializer.instance;
    }
}
