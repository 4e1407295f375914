package app.evsator;

public final class CourseProgressCompanion {
    /**
     * One serializer instance is shared across all calls here.
     */
    public final kt.zzc serializer() {
        return ErrorInfoSerializer2.INSTANCE;
    }
}
