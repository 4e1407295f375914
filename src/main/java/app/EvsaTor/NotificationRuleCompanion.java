package app.evsator;

public final class NotificationRuleCompanion {
    /**
     * Always returns the one shared WordSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return WordSerializer.INSTANCE;
    }
}
