package app.evsator;

import serialization2.ObjectSerializer;

public final class MeasureRecordCompanion {
  /**
   * MeasureRecord.Companion is this class, so MeasureRecord resolves to ProgressSerializer2.
   */
  public final ObjectSerializer serializer()
  {
    return ProgressSerializer2.INSTANCE;
  }
}
