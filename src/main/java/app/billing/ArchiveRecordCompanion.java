/*
 * Supplies ArchiveRecord's serializer by returning the shared PEResponseErrorSerializer instance
 * on every call.
 */
package app.billing;

import kotlinx.serialization.KSerializer;

public final class ArchiveRecordCompanion {
   public final KSerializer serializer() {
      return PEResponseErrorSerializer.INSTANCE;
   }
}
