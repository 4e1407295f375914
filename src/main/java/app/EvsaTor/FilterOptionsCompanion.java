package app.evsator;

public final class FilterOptionsCompanion {
    /**
     * Always returns the one shared VocabularyTestSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return VocabularyTestSerializer.INSTANCE;
    }
}
