package app.billing;

import serialization2.ObjectSerializer;

public final class SettingsRecordCompanion {
   /**
    * Serializer for SettingsRecord; every call returns the shared DownloadSerializer instance.
    */
   public final ObjectSerializer serializer() {
      return DownloadSerializer.INSTANCE;
   }
}
