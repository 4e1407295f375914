package app.evsator;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class TitledItem {
  public static final SessionCompanion Companion = new SessionCompanion();
  public final String title;
  public final float rating;
  public final String subtitle;

  // mask has one bit per field found in the serialized input; all three are required
  public TitledItem(int mask, String title, float rating, String subtitle)
  {
    super();
    // Bits 0 to 2 must all be set; mask 5 lacks rating and fails.
    if (7 != (mask & 7)) {
      PluginExceptionsKt.throwMissingFieldException(mask, 7, BookAnnotationSerializer.INSTANCE.getDescriptor());
      // Throwing null raises a NullPointerException if throwMissingFieldException returns normally.
      throw (RuntimeException) null;
    } else {
      this.title = title;
      this.rating = rating;
      this.subtitle = subtitle;
    }
  }
}
