package app.evsator;

public final class LocalProgressCompanion {
    /**
     * Returns the single shared serializer each time it is called.
     */
    public final kt.zzc serializer() {
        return LocalProgressSerializer.INSTANCE;
    }
}
