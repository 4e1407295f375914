/*
 * Returns ImportWordSerializer.INSTANCE as the kotlinx serializer for TimeSlot objects.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TimeSlotCompanion {
   public final KSerializer serializer() {
      return ImportWordSerializer.INSTANCE;
   }
}
