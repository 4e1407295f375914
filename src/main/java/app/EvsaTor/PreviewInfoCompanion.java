package app.evsator;

public final class PreviewInfoCompanion {

    /**
     * Every call gives the same shared serializer instance.
     */
    public final kt.zzc serializer() {
        return PreviewInfoSerializer.INSTANCE;
    }
}
