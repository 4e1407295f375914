package app.evsator;

import kotlinx.serialization.KSerializer;

public final class WrongUserAnswerCompanion {
  /**
   * Returns the static WrongUserAnswerSerializer.INSTANCE field on every call, creating nothing.
   */
  public final KSerializer serializer()
  {
    return WrongUserAnswerSerializer.INSTANCE;
  }
}
