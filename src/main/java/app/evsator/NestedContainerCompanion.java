/*
 * Exposes YandexResponseDataSerializer.INSTANCE through serializer(); NestedContainer uses it as
 * its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class NestedContainerCompanion {
  public final KSerializer serializer()
  {
    return YandexResponseDataSerializer.INSTANCE;
  }
}
