/*
 * Immutable value describing where a lesson booking starts: lesson id, difficulty and age group,
 * with equality and hashing over all three.
 */
package app.evsator;

public final class LessonBookingStartData {
   public final int lessonDifficulty;
   public final ExperienceLevel ageGroup;
   public final int lessonId;

   public LessonBookingStartData(int lessonId, int lessonDifficulty, ExperienceLevel ageGroup) {
      this.lessonId = lessonId;
      this.lessonDifficulty = lessonDifficulty;
      this.ageGroup = ageGroup;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof LessonBookingStartData)) {
         return false;
      }
      LessonBookingStartData other = (LessonBookingStartData) o;
      if (this.lessonId != other.lessonId) {
         return false;
      }
      if (this.lessonDifficulty != other.lessonDifficulty) {
         return false;
      }
      // Enum constants are singletons, so identity comparison is enough for ageGroup.
      return this.ageGroup == other.ageGroup;
   }

   @Override
   public final int hashCode() {
      int hash = Integer.hashCode(this.lessonId) * 31;
      // The hash folds the fields in order: lessonId 2 and difficulty 3 give (62 + 3) * 31 = 2015
      // before the ageGroup hash is added; a null ageGroup throws here.
      int combined = (hash + Integer.hashCode(this.lessonDifficulty)) * 31;
      return this.ageGroup.hashCode() + combined;
   }

   @Override
   public final String toString() {
      return "LessonBookingStartData(lessonId=" + this.lessonId + ", lessonDifficulty=" + this.lessonDifficulty + ", ageGroup=" + this.ageGroup + ")";
   }

}
