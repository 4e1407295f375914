package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through ScheduleBlock.Companion, always the same singleton.
 */
public final class TaskCompanion {
    public final ObjectSerializer serializer() {
        return ProgressSerializer5.INSTANCE;
    }
}
