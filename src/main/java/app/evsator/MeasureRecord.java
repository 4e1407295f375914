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

  // The names the catalog uses: position is the audio position (audio_progress), completed the
  // finished flag (1 or 0).
  // segmentId is the segment reached (segmet_progress).
  public final int getSegmentId() {
    return this.count;
  }

  public final float getPosition() {
    return this.ratio;
  }

  public final void setPosition(float position) {
    this.ratio = position;
  }

  public final boolean getCompleted() {
    return this.total != 0;
  }

  public final void setCompleted(boolean completed) {
    this.total = completed ? 1 : 0;
  }
}
