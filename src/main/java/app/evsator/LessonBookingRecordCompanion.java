/*
 * Returns LessonWithMentorSerializer.INSTANCE, the kotlinx serializer used for LessonBookingRecord
 * objects.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LessonBookingRecordCompanion {
   public final KSerializer<LessonBookingRecord> serializer() {
      return LessonWithMentorSerializer.INSTANCE;
   }
}
