package app.evsator;

public final class GlossaryCompanion {
    /**
     * Always returns the one shared CurrentWordSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return CurrentWordSerializer.INSTANCE;
    }
}
