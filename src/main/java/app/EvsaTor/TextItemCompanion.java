package app.evsator;

public final class TextItemCompanion {
    /**
     * Always returns the one shared UserVoiceLinkUploadSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return UserVoiceLinkUploadSerializer.INSTANCE;
    }
}
