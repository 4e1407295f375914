package app.evsator;

public final class CourseInfoCompanion {
   /**
    * CourseInfo's companion. It returns the shared HandbookPreviewSerializer instance.
    */
   public final kt.zzc serializer() {
      return HandbookPreviewSerializer.INSTANCE;
   }
}
