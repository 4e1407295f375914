/*
 * Exposes HistoryPreviewEntitySerializer.INSTANCE through serializer() and keeps no fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ItemCompanion {
  public final KSerializer serializer()
  {
    return HistoryPreviewEntitySerializer.INSTANCE;
  }
}
