package app.evsator;

public final class CountFlagCompanion {
    /**
     * Returns ProgressSerializer8.INSTANCE as the serializer for CountFlag.
     */
    public final kt.zzc serializer() {
        return ProgressSerializer8.INSTANCE;
    }
}
