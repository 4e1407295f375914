package app.evsator;

import serialization2.ObjectSerializer;

public final class ContentCompanion {
  /**
   * GroupList.Companion is this class, so GroupList resolves to ContentSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return ContentSerializer.INSTANCE;
  }
}
