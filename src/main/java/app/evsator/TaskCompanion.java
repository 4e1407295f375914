/*
 * Supplies the ProgressSerializer5 singleton, typed for ScheduleBlock, which uses this class as
 * its companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TaskCompanion {
    public final KSerializer<ScheduleBlock> serializer() {
        return ProgressSerializer5.INSTANCE;
    }
}
