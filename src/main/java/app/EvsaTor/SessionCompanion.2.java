package app.evsator;

public final class SessionCompanion {
    /**
     * Always returns the one shared BookAnnotationSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return BookAnnotationSerializer.INSTANCE;
    }
}
