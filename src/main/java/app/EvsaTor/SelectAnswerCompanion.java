package app.evsator;

public final class SelectAnswerCompanion {

    /**
     * The same serializer object is returned on each call.
     */
    public final kt.zzc serializer() {
        return SelectAnswerSerializer.instance;
    }
}
