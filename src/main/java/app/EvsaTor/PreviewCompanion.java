package app.evsator;

public final class PreviewCompanion {
    /**
     * Returns the single shared PreviewSerializer instance.
     */
    public final kt.zzc serializer() {
        return PreviewSerializer.INSTANCE;
    }
}
