package app.evsator;

public final class HistoryCompanion {
    /**
     * Always returns the one shared WordSerializer2 instance, never a new object.
     */
    public final kt.zzc serializer() {
        return WordSerializer2.INSTANCE;
    }
}
