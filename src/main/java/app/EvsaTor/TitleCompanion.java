package app.evsator;

public final class TitleCompanion {
    /**
     * Returns the single shared TrainingSerializer instance.
     */
    public final kt.zzc serializer() {
        return TrainingSerializer.INSTANCE;
    }
}
