package app.evsator;

public final class OptionalCompanion {
   /**
    * OptionalListHolder's companion. Its serializer is OptionalListSerializer.
    */
   public final kt.zzc serializer() {
      return OptionalListSerializer.INSTANCE;
   }
}
