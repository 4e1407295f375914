package app.evsator;

public final class MentorContactCompanion {
    /**
     * Always returns the one shared UserNotificationSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return UserNotificationSerializer.INSTANCE;
    }
}
