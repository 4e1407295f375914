package app.evsator;

public final class ContactInfoCompanion {
   /**
    * ContactInfo's companion. Its serializer is MentorSerializer.
    */
   public final kt.zzc serializer() {
      return MentorSerializer.INSTANCE;
   }
}
