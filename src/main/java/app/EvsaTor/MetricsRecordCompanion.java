package app.evsator;

import serialization2.ObjectSerializer;

public final class MetricsRecordCompanion {
  /**
   * MetricsRecord.Companion is this class, so it resolves to CurrentUserRatingSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return CurrentUserRatingSerializer.INSTANCE;
  }
}
