package app.evsator;

public final class ParamCompanion {
    /**
     * Returns the single shared TestQuestionResultSerializer instance.
     */
    public final kt.zzc serializer() {
        return TestQuestionResultSerializer.INSTANCE;
    }
}
