package app.evsator;

import serialization2.ObjectSerializer;

public final class TitledItemV2Companion {
  /**
   * TitledItemV2.Companion is this class, so TitledItemV2 resolves to AudioSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return AudioSerializer.INSTANCE;
  }
}
