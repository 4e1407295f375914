/*
 * Returns HistoryPreviewSerializer.INSTANCE, the serializer for LessonBookingItem and its lists.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LessonRequestCompanion {
   public final KSerializer serializer() {
      return HistoryPreviewSerializer.INSTANCE;
   }
}
