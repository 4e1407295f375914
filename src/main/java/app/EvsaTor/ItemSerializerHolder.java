package app.evsator;

public final class ItemSerializerHolder {
   /**
    * Returns the AppConfig singleton as the serializer object.
    */
   public final kt.zzc serializer() {
      return AppConfig.INSTANCE;
   }
}
