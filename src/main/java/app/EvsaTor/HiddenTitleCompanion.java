package app.evsator;

public final class HiddenTitleCompanion {
    /**
     * Returns the same TrainingWordVariantSerializer that TestQuestionSerializers indexes 12 and
     * 13 wrap.
     */
    public final kt.zzc serializer() {
        return TrainingWordVariantSerializer.INSTANCE;
    }
}
