/*
 * Exposes WordsmanRatingSerializer.INSTANCE, typed as the serializer for StatsBundle.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class StatsBundleCompanion {
  public final KSerializer<StatsBundle> serializer()
  {
    return WordsmanRatingSerializer.INSTANCE;
  }
}
