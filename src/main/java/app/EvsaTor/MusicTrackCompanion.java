package app.evsator;

public final class MusicTrackCompanion {
    /**
     * Each call returns the same single serializer instance.
     */
    public final kt.zzc serializer() {
        return SongPreviewSerializer.INSTANCE;
    }
}
