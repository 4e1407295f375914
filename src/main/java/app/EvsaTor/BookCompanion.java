package app.evsator;

import serialization2.ObjectSerializer;

public final class BookCompanion {
  /**
   * Returns the static BookSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return BookSerializer.INSTANCE;
  }
}
