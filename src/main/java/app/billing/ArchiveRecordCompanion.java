package app.billing;

import serialization2.ObjectSerializer;

public final class ArchiveRecordCompanion {
   /**
    * Serializer for ArchiveRecord; every call returns the shared PEResponseErrorSerializer
    * instance.
    */
   public final ObjectSerializer serializer() {
      return PEResponseErrorSerializer.INSTANCE;
   }
}
