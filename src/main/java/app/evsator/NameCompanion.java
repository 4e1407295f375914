/*
 * Returns LessonAvailableTimeSerializer.INSTANCE as the kotlinx serializer for PersonName.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class NameCompanion {
   public final KSerializer<PersonName> serializer() {
      return LessonAvailableTimeSerializer.INSTANCE;
   }
}
