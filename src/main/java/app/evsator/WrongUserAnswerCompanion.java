package app.evsator;

import kotlinx.serialization.KSerializer;

public final class WrongUserAnswerCompanion {
  /**
   * Returns WrongUserAnswer's own serializer (its @Serializable companion); WrongUserAnswerSerializer stands nowhere.
   */
  public final KSerializer serializer()
  {
    return app.EvsaTor.WrongUserAnswer.Companion.serializer();
  }
}
