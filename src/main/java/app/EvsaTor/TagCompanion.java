package app.evsator;

public final class TagCompanion {
    /**
     * Always returns the one shared PuzzleSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return PuzzleSerializer.INSTANCE;
    }
}
