package app.evsator;

public final class LessonBookingRecordCompanion {
   /**
    * LessonWithMentorSerializer is returned as the serializer instance.
    */
   public final kt.zzc serializer() {
      return LessonWithMentorSerializer.INSTANCE;
   }
}
