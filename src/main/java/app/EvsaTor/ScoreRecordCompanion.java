package app.evsator;

public final class ScoreRecordCompanion {
    /**
     * Always returns the one shared VideoPieceRatingSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return VideoPieceRatingSerializer.INSTANCE;
    }
}
