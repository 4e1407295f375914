package app.evsator;

import serialization2.ObjectSerializer;

public final class AnswerCompanion {
  /**
   * Returns the static AnswerSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return AnswerSerializer.INSTANCE;
  }
}
