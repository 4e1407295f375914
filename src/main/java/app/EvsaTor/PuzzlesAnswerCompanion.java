package app.evsator;

public final class PuzzlesAnswerCompanion {
    /**
     * Hands back the single shared serializer each time.
     */
    public final kt.zzc serializer() {
        return PuzzlesAnswerSerializer.instance;
    }
}
