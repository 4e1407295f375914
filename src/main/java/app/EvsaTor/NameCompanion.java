package app.evsator;

public final class NameCompanion {
   /**
    * PersonName's companion. Its serializer is LessonAvailableTimeSerializer.
    */
   public final kt.zzc serializer() {
      return LessonAvailableTimeSerializer.INSTANCE;
   }
}
