package app.evsator;

import serialization2.ObjectSerializer;

public final class StatsRecordCompanion {
  /**
   * StatsRecord.Companion is this class, so StatsRecord resolves to WordsmanRatingItemSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return WordsmanRatingItemSerializer.INSTANCE;
  }
}
