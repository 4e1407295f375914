package app.evsator;

public final class CourseCompanion {
    /**
     * Always returns the one shared SubtitleSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return SubtitleSerializer.INSTANCE;
    }
}
