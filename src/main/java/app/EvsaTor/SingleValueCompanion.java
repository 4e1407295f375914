package app.evsator;

import serialization2.ObjectSerializer;

public final class SingleValueCompanion {
  /**
   * SingleValue.Companion is this class, so SingleValue resolves to GenreSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return GenreSerializer.INSTANCE;
  }
}
