package app.evsator;

import serialization2.ObjectSerializer;

public final class WrongUserAnswerCompanion {
  /**
   * Returns the static WrongUserAnswerSerializer.INSTANCE field on every call, creating nothing.
   */
  public final ObjectSerializer serializer()
  {
    return WrongUserAnswerSerializer.INSTANCE;
  }
}
