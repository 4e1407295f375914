/*
 * Exposes the shared CommentSerializer.INSTANCE through serializer() and keeps no fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CommentCompanion {
  public final KSerializer serializer()
  {
    return CommentSerializer.INSTANCE;
  }
}
