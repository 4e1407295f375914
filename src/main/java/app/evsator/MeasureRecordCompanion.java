/*
 * Exposes ProgressSerializer2.INSTANCE, the same descriptor source that MeasureRecord's
 * required-field check uses.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MeasureRecordCompanion {
  public final KSerializer serializer()
  {
    return ProgressSerializer2.INSTANCE;
  }
}
