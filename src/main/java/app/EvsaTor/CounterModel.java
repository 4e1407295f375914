package app.evsator;

import serialization2.SerializableModel;

@SerializableModel
public final class CounterModel {
  public static final PointsCompanion Companion = new PointsCompanion();
  /**
   * count is a primitive int, so it defaults to 0, never null.
   */
  public int count;
}
