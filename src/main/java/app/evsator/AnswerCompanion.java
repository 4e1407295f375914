/*
 * Exposes the shared AnswerSerializer.INSTANCE through serializer() and holds no state of its own.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class AnswerCompanion {
  public final KSerializer serializer()
  {
    return AnswerSerializer.INSTANCE;
  }
}
