/*
 * Hands out ErrorInfoSerializer2.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CourseProgressCompanion {
    public final KSerializer serializer() {
        return ErrorInfoSerializer2.INSTANCE;
    }
}
