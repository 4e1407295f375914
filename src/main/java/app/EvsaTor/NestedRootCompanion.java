package app.evsator;

import serialization2.ObjectSerializer;

public final class NestedRootCompanion {
  /**
   * NestedRoot.Companion is this class, so NestedRoot resolves to this serializer.
   */
  public final ObjectSerializer serializer()
  {
    return YandexResponseSerializer.INSTANCE;
  }
}
