package app.evsator;

import serialization2.ObjectSerializer;

public final class CrosswordCompanion {
  /**
   * Returns the static CrosswordSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return CrosswordSerializer.INSTANCE;
  }
}
