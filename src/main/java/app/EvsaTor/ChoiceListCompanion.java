package app.evsator;

public final class ChoiceListCompanion {
    /**
     * Returns the single shared QuestionSerializer instance.
     */
    public final kt.zzc serializer() {
        return QuestionSerializer.INSTANCE;
    }
}
