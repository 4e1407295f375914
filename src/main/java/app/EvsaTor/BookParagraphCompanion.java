package app.evsator;

import serialization2.ObjectSerializer;

public final class BookParagraphCompanion {
  /**
   * Returns the static BookParagraphSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return BookParagraphSerializer.INSTANCE;
  }
}
