/*
 * Exposes SentenceSerializer.INSTANCE through serializer(); TagGroup uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SentenceCompanion {
  public final KSerializer serializer()
  {
    return SentenceSerializer.INSTANCE;
  }
}
