/*
 * Hands out TeacherLessonSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TeacherLessonCompanion {
    public final KSerializer serializer() {
        return TeacherLessonSerializer.INSTANCE;
    }
}
