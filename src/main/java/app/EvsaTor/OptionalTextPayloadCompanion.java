package app.evsator;

public final class OptionalTextPayloadCompanion {
    /**
     * Always returns the one shared UserRoleSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return UserRoleSerializer.INSTANCE;
    }
}
