package app.evsator;

import serialization2.ObjectSerializer;

public final class ItemCompanion {
  /**
   * Returns the static ItemSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return ItemSerializer.INSTANCE;
  }
}
