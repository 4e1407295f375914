package app.evsator;

public final class InputAnswerCompanion {

    /**
     * Each call hands back the same shared serializer.
     */
    public final kt.zzc serializer() {
        return InputAnswerSerializer.INSTANCE;
    }
}
