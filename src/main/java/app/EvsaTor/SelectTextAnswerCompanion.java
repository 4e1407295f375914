package app.evsator;

public final class SelectTextAnswerCompanion {
    /**
     * Returns the same serializer instance for every caller.
     */
    public final kt.zzc serializer() {
        return SelectTextAnswerSerializer.INSTANCE;
    }
}
