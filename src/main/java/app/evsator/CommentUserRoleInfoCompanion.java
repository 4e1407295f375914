/*
 * Exposes CommentUserRoleInfoSerializer.INSTANCE through serializer(); ItemCollection uses it as
 * its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CommentUserRoleInfoCompanion {
  public final KSerializer serializer()
  {
    return CommentUserRoleInfoSerializer.INSTANCE;
  }
}
