/*
 * Serializable time slot with start and end times and a label, read through plain getters;
 * ImportWordSerializer handles its serialization.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TimeSlot {
   public String startTime;
   public static final TimeSlotCompanion Companion = new TimeSlotCompanion();
   public String label;
   public String endTime;

   public final String getStartTime() {
      return this.startTime;
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getEndTime() {
      return this.endTime;
   }

}
