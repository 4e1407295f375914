package app.evsator;

public final class OptionCompanion {
    /**
     * Returns the single shared TrainingWordSerializer instance.
     */
    public final kt.zzc serializer() {
        return TrainingWordSerializer.INSTANCE;
    }
}
