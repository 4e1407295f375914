package app.evsator;

public final class LabelValueCompanion {
    /**
     * Returns AnswerSerializer3.INSTANCE, which is also wrapped at TestQuestionSerializers index
     * 5.
     */
    public final kt.zzc serializer() {
        return AnswerSerializer3.INSTANCE;
    }
}
