/*
 * Exposes the shared WordsmanRatingItemSerializer.INSTANCE through serializer() and keeps no
 * fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class StatsRecordCompanion {
  public final KSerializer serializer()
  {
    return WordsmanRatingItemSerializer.INSTANCE;
  }
}
