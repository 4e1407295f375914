/*
 * Supplies SettingsRecord's serializer by returning the shared DownloadSerializer instance.
 */
package app.billing;

import kotlinx.serialization.KSerializer;

public final class SettingsRecordCompanion {
   public final KSerializer serializer() {
      return DownloadSerializer.INSTANCE;
   }
}
