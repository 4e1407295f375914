package app.evsator;

public final class SummaryCompanion {
    /**
     * Returns TestPreviewSerializer. TestPreviewInfo builds all three of its serializers from it.
     */
    public final kt.zzc serializer() {
        return TestPreviewSerializer.INSTANCE;
    }
}
