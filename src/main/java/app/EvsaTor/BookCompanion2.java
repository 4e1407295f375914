package app.evsator;

import serialization2.ObjectSerializer;

public final class BookCompanion2 {
  /**
   * Returns the static BookPreviewSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return BookPreviewSerializer.INSTANCE;
  }
}
