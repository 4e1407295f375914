package app.evsator;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class TitledItemV2 {
  public static final TitledItemV2Companion Companion = new TitledItemV2Companion();
  public final String file;
  public final float duration;
  public final String url;

  // mask has one bit per field found in the serialized input; all three are required
  public TitledItemV2(int mask, String title, float rating, String subtitle)
  {
    super();
    // Bits 0 to 2 must all be set; mask 3 lacks subtitle and fails.
    if ((7 & mask) != 7) {
      PluginExceptionsKt.throwMissingFieldException(mask, 7, AudioSerializer.INSTANCE.getDescriptor());
      // Throwing null raises a NullPointerException if throwMissingFieldException returns normally.
      throw (RuntimeException)null;
    } else {
      this.file = title;
      this.duration = rating;
      this.url = subtitle;
    }
  }
}
