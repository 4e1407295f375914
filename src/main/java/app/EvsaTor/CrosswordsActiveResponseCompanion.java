package app.evsator;

import serialization2.ObjectSerializer;

public final class CrosswordsActiveResponseCompanion {
   /**
    * PairedLists.Companion is this class, so PairedLists resolves to
    * CrosswordsActiveResponseSerializer.
    */
   public final ObjectSerializer serializer()
  {
    return CrosswordsActiveResponseSerializer.INSTANCE;
  }
}
