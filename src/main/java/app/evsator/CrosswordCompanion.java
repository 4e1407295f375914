/*
 * Exposes the shared CrosswordSerializer.INSTANCE through serializer() and keeps no fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CrosswordCompanion {
  public final KSerializer serializer()
  {
    return CrosswordSerializer.INSTANCE;
  }
}
