package app.evsator;

public final class SelectImgSoundAnswerCompanion {

    /**
     * Returns one shared serializer; nothing is created per call.
     */
    public final kt.zzc serializer() {
        return SelectImgSoundAnswerSerializer.instance;
    }
}
