package app.evsator;

public final class ExerciseItemCompanion {
    /**
     * Always returns the one shared ExerciseItemSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return ExerciseItemSerializer.INSTANCE;
    }
}
