package app.evsator;

import serialization2.ObjectSerializer;

public final class NestedContainerCompanion {
  /**
   * NestedContainer.Companion is this class, so NestedContainer resolves to this serializer.
   */
  public final ObjectSerializer serializer()
  {
    return YandexResponseDataSerializer.INSTANCE;
  }
}
