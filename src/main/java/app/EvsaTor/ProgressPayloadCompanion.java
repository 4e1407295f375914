package app.evsator;

public final class ProgressPayloadCompanion {
    /**
     * Always returns the one shared VideoPieceSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return VideoPieceSerializer.INSTANCE;
    }
}
