/*
 * Exposes CurrentUserRatingSerializer.INSTANCE through serializer(); MetricsRecord uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MetricsRecordCompanion {
  public final KSerializer serializer()
  {
    return CurrentUserRatingSerializer.INSTANCE;
  }
}
