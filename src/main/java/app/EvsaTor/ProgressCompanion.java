package app.evsator;

public final class ProgressCompanion {
    /**
     * Always returns the one shared VocabularyTestWordResultSerializer instance, never a new
     * object.
     */
    public final kt.zzc serializer() {
        return VocabularyTestWordResultSerializer.INSTANCE;
    }
}
