/*
 * Serializable holder of one int points value, serialized through PointsCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class CounterModel {
  public static final PointsCompanion Companion = new PointsCompanion();
  public int points;
}
