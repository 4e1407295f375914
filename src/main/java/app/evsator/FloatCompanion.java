/*
 * Returns HistoryProgressSerializer.INSTANCE as the kotlinx serializer for FloatWrapper.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class FloatCompanion {
   public final KSerializer serializer() {
      return HistoryProgressSerializer.INSTANCE;
   }
}
