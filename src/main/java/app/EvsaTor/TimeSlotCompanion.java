package app.evsator;

public final class TimeSlotCompanion {
   /**
    * TimeSlot's companion. Its serializer is the shared ImportWordSerializer.
    */
   public final kt.zzc serializer() {
      return ImportWordSerializer.INSTANCE;
   }
}
