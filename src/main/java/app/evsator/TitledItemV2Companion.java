/*
 * Exposes AudioSerializer.INSTANCE, which TitledItemV2 also uses when it reports missing fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TitledItemV2Companion {
  public final KSerializer serializer()
  {
    return AudioSerializer.INSTANCE;
  }
}
