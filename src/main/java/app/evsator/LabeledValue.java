package app.evsator;

import kotlin.Lazy;
import app.dispatch.SwitchFunction;
import kotlin.LazyKt;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class LabeledValue {
  public static final LabeledValueCompanion Companion = new LabeledValueCompanion();
  public final String label;
  public final String value;
  public final String hint;
  public final Lazy displayText;

  // mask has one bit per field found in the serialized input; all three are required
  public LabeledValue(String label, int mask, String value, String hint)
  {
    super();
    // All three bits must be set; mask 3 lacks hint and fails.
    if (7 != (mask & 7)) {
      PluginExceptionsKt.throwMissingFieldException(mask, 7, BookDictorAuthorSerializer.INSTANCE.getDescriptor());
      // Throwing null raises a NullPointerException if throwMissingFieldException returns.
      throw (RuntimeException)null;
    } else {
      this.label = label;
      this.value = value;
      this.hint = hint;
      // this is handed out only after label, value and hint are assigned.
      this.displayText = LazyKt.lazy(new SwitchFunction(18, this));
    }
  }
}
