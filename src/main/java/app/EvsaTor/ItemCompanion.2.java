package app.evsator;

public final class ItemCompanion {
   /**
    * LessonDetails' companion. Its serializer is the shared HistoryPreviewEntitySerializer.
    */
   public final kt.zzc serializer() {
      return HistoryPreviewEntitySerializer.INSTANCE;
   }
}
