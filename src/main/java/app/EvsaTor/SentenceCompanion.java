package app.evsator;

import serialization2.ObjectSerializer;

public final class SentenceCompanion {
  /**
   * TagGroup.Companion is this class, so TagGroup resolves to SentenceSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return SentenceSerializer.INSTANCE;
  }
}
