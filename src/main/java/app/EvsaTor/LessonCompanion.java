package app.evsator;

public final class LessonCompanion {
    /**
     * Returns one shared serializer; no new object per call.
     */
    public final kt.zzc serializer() {
        return LessonSerializer2.INSTANCE;
    }
}
