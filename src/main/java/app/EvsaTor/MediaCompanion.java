package app.evsator;

public final class MediaCompanion {
    /**
     * Returns the plural TrainingWordVariantsSerializer. HiddenTitleCompanion uses the singular
     * TrainingWordVariantSerializer, so the two are easy to confuse.
     */
    public final kt.zzc serializer() {
        return TrainingWordVariantsSerializer.INSTANCE;
    }
}
