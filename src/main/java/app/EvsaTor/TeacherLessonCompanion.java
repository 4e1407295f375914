package app.evsator;

public final class TeacherLessonCompanion {
    /**
     * Every call hands back the single shared serializer.
     */
    public final kt.zzc serializer() {
        return TeacherLessonSerializer.INSTANCE;
    }
}
