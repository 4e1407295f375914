package app.evsator;

import serialization2.ObjectSerializer;

public final class CommentCompanion {
  /**
   * Returns the static CommentSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return CommentSerializer.INSTANCE;
  }
}
