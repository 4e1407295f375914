package app.evsator;

public final class FloatCompanion {
   /**
    * FloatWrapper's companion. It returns the HistoryProgressSerializer singleton.
    */
   public final kt.zzc serializer() {
      return HistoryProgressSerializer.INSTANCE;
   }
}
