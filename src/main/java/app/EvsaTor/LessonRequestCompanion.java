package app.evsator;

public final class LessonRequestCompanion {
   /**
    * LessonBookingItem's companion. Its serializer is HistoryPreviewSerializer.
    */
   public final kt.zzc serializer() {
      return HistoryPreviewSerializer.INSTANCE;
   }
}
