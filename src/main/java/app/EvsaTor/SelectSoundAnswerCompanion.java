package app.evsator;

public final class SelectSoundAnswerCompanion {
    /**
     * Each call yields the same single serializer instance.
     */
    public final kt.zzc serializer() {
        return SelectSoundAnswerSerializer.instance;
    }
}
