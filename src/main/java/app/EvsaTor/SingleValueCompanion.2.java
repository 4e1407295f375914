package app.evsator;

public final class SingleValueCompanion {
   /**
    * SingleValue2's companion. Its serializer is VideoSerializer.
    */
   public final kt.zzc serializer() {
      return VideoSerializer.INSTANCE;
   }
}
