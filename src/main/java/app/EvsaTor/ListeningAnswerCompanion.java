package app.evsator;

public final class ListeningAnswerCompanion {
    /**
     * The serializer returned is one shared instance, not a copy.
     */
    public final kt.zzc serializer() {
        return ListeningAnswerSerializer.INSTANCE;
    }
}
