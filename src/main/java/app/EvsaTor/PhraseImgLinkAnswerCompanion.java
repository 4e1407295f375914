package app.evsator;

public final class PhraseImgLinkAnswerCompanion {
    /**
     * Returns the same serializer instance on every call.
     */
    public final kt.zzc serializer() {
        return PhraseImgLinkAnswerSerializer.INSTANCE;
    }
}
