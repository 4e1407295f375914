/*
 * Supplies MentorContact's serializer, returning UserNotificationSerializer.INSTANCE as a raw
 * KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MentorContactCompanion {
    public final KSerializer serializer() {
        return UserNotificationSerializer.INSTANCE;
    }
}
