/*
 * Holds the seconds left for entering a confirmation code whose length is fixed at 4.
 */
package app.evsator;

public final class LessonBookingConfirmCodeData {
   public final int secondsLeft;

   public LessonBookingConfirmCodeData(int secondsLeft) {
      this.secondsLeft = secondsLeft;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o instanceof LessonBookingConfirmCodeData) {
         LessonBookingConfirmCodeData other = (LessonBookingConfirmCodeData) o;
         // Only secondsLeft is compared, since the code length is the same constant for every
         // instance.
         if (this.secondsLeft == other.secondsLeft) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // The constant length still enters the hash: secondsLeft 60 gives 60 * 31 + 4 = 1864.
      return Integer.hashCode(this.secondsLeft) * 31 + Integer.hashCode(4);
   }

   @Override
   public final String toString() {
      return "LessonBookingConfirmCodeData(secondsLeft=" + this.secondsLeft + ", codeLength=" + 4 + ")";
   }

}
