package app.evsator;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class MeasureRecord {
  public static final MeasureRecordCompanion Companion = new MeasureRecordCompanion();
  public final int count;
  public float ratio;
  public int total;

  // mask has one bit per field found in the serialized input; all three are required
  public MeasureRecord(int mask, int count, int total, float ratio)
  {
    super();
    // Bits 0 to 2 must all be set; mask 6 lacks count and fails.
    if (7 != (mask & 7)) {
      PluginExceptionsKt.throwMissingFieldException(mask, 7, ProgressSerializer2.INSTANCE.getDescriptor());
      // Throwing null gives a NullPointerException if check returns normally.
      throw (RuntimeException)null;
    } else {
      this.count = count;
      this.ratio = ratio;
      this.total = total;
    }
  }
}
