package app.evsator;

import serialization2.ObjectSerializer;

public final class PointsCompanion {
  /**
   * CounterModel.Companion is this class, so CounterModel resolves to PointsSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return PointsSerializer.INSTANCE;
  }
}
