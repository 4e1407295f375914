/*
 * Exposes the shared BookSerializer.INSTANCE through serializer() and keeps no fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class BookCompanion {
  public final KSerializer serializer()
  {
    return BookSerializer.INSTANCE;
  }
}
