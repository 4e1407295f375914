/*
 * Hands out TeacherCourseBlockSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ItemSerializerCompanion {
    public final KSerializer serializer() {
        return TeacherCourseBlockSerializer.INSTANCE;
    }
}
