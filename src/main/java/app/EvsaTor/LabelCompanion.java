package app.evsator;

public final class LabelCompanion {
    /**
     * Returns the single LabelSerializer instance used for Label2.
     */
    public final kt.zzc serializer() {
        return LabelSerializer.INSTANCE;
    }
}
