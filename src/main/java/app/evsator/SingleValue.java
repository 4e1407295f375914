package app.evsator;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class SingleValue {
  public static final SingleValueCompanion Companion = new SingleValueCompanion();
  public final String value;

  // mask has one bit per field found in the serialized input; the value is required
  public SingleValue(int mask, String value)
  {
    super();
    // Bit 0 must be set; masks such as 0 or 2 fail.
    if ((mask & 1) != 1) {
      PluginExceptionsKt.throwMissingFieldException(mask, 1, GenreSerializer.INSTANCE.getDescriptor());
      // Throwing null gives a NullPointerException if check returns.
      throw (RuntimeException)null;
    } else {
      this.value = value;
    }
  }
}
