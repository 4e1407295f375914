package app.evsator;

public final class ResultEnvelopeCompanion {
    /**
     * Always returns the one shared VideoPieceSolvedSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return VideoPieceSolvedSerializer.INSTANCE;
    }
}
