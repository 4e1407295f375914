/*
 * Exposes ContentSerializer.INSTANCE through serializer(); GroupList uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ContentCompanion {
  public final KSerializer serializer()
  {
    return ContentSerializer.INSTANCE;
  }
}
