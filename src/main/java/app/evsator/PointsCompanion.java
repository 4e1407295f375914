/*
 * Exposes PointsSerializer.INSTANCE through serializer(); CounterModel uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PointsCompanion {
  public final KSerializer serializer()
  {
    return PointsSerializer.INSTANCE;
  }
}
