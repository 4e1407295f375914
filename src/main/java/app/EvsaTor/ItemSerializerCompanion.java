package app.evsator;

public final class ItemSerializerCompanion {
    /**
     * The same serializer instance comes back from every call.
     */
    public final kt.zzc serializer() {
        return TeacherCourseBlockSerializer.INSTANCE;
    }
}
