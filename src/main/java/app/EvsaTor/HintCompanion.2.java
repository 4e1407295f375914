package app.evsator;

public final class HintCompanion {
    /**
     * Always returns the one shared HintSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return HintSerializer.INSTANCE;
    }
}
