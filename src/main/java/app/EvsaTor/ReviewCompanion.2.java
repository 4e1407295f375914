package app.evsator;

public final class ReviewCompanion {
    /**
     * Always returns the one shared VideopuzzlePreviewSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return VideopuzzlePreviewSerializer.INSTANCE;
    }
}
