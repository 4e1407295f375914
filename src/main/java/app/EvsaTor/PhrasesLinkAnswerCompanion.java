package app.evsator;

public final class PhrasesLinkAnswerCompanion {

    /**
     * Every call returns the one shared serializer instance.
     */
    public final kt.zzc serializer() {
        return PhrasesLinkAnswerSerializer.instance;
    }
}
