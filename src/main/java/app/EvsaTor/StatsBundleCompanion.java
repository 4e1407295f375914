package app.evsator;

import serialization2.ObjectSerializer;

public final class StatsBundleCompanion {
  /**
   * StatsBundle.Companion is this class, so StatsBundle resolves to WordsmanRatingSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return WordsmanRatingSerializer.INSTANCE;
  }
}
