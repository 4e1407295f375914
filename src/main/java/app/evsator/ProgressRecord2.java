/*
 * Mutable progress holder: nullable start and end positions, total and completed counts, plus an
 * owner and a status; the count accessors read and write the fields directly.
 */
package app.evsator;

public final class ProgressRecord2 {
   public Integer endPosition;
   public Integer startPosition;
   public Durations owner;

   public final Integer getTotalCount() {
      return this.totalCount;
   }

   public final void setTotalCount(Integer totalCount) {
      this.totalCount = totalCount;
   }

   public final Integer getCompletedCount() {
      return this.completedCount;
   }

   public final void setCompletedCount(Integer completedCount) {
      this.completedCount = completedCount;
   }

   public TrainingSettings status;
   public Integer totalCount;
   public Integer completedCount;

}
