/*
 * Exposes YandexResponseSerializer.INSTANCE through serializer(); NestedRoot uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class NestedRootCompanion {
  public final KSerializer serializer()
  {
    return YandexResponseSerializer.INSTANCE;
  }
}
