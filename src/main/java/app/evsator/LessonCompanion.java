/*
 * Hands out LessonSerializer2.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LessonCompanion {
    public final KSerializer serializer() {
        return LessonSerializer2.INSTANCE;
    }
}
