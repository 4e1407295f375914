package app.evsator;

import serialization2.ObjectSerializer;

public final class CloudResponseParamsCompanion {
  /**
   * TimedText.Companion is this class, so TimedText resolves to CloudResponseParamsSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return CloudResponseParamsSerializer.INSTANCE;
  }
}
