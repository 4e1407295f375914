/*
 * Value type pairing an hour with its list of minutes, compared by content.
 */
package app.evsator;

import java.util.ArrayList;

public final class HourRecord {
   public final int hour;
   public final ArrayList mins;

   public HourRecord(int hour, ArrayList mins) {
      this.hour = hour;
      this.mins = mins;
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof HourRecord) {
            HourRecord other = (HourRecord) o;
            // Equality needs the same hour and element-wise equal mins lists; mins is never
            // null-checked, so a null list throws here.
            if (this.hour == other.hour && this.mins.equals(other.mins)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // For hour 9 the base is 279, then mins.hashCode() is added, so equal records get equal
      // hashes.
      int hash = Integer.hashCode(this.hour) * 31;
      return this.mins.hashCode() + hash;
   }

   @Override
   public final String toString() {
      return "Hour(hour=" + this.hour + ", mins=" + this.mins + ")";
   }

}
