package app.evsator;

public final class SelectSoundImgAnswerCompanion {
    /**
     * One shared serializer instance is returned every time.
     */
    public final kt.zzc serializer() {
        return SelectSoundAnswerSerializer2.INSTANCE;
    }
}
