package app.evsator;

import serialization2.ObjectSerializer;

public final class CommentUserRoleInfoCompanion {
  /**
   * ItemCollection.Companion is this class, so it resolves to CommentUserRoleInfoSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return CommentUserRoleInfoSerializer.INSTANCE;
  }
}
