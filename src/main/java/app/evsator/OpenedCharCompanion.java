/*
 * Exposes OpenedCharSerializer.INSTANCE, typed as the serializer for ProgressRecord.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class OpenedCharCompanion {
  public final KSerializer<ProgressRecord> serializer()
  {
    return OpenedCharSerializer.INSTANCE;
  }
}
