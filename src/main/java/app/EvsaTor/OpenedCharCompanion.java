package app.evsator;

import serialization2.ObjectSerializer;

public final class OpenedCharCompanion {
  /**
   * ProgressRecord.Companion is this class, so ProgressRecord resolves to OpenedCharSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return OpenedCharSerializer.INSTANCE;
  }
}
