package app.evsator;

import serialization2.ObjectSerializer;

public final class ScheduleCompanion {
    /**
     * ExpandedGroup's serializer: always the shared GeneralRatingHistorySerializer instance.
     */
    public final ObjectSerializer serializer() {
        return GeneralRatingHistorySerializer.instance;
    }
}
