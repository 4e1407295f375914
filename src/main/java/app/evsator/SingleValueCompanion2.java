/*
 * Returns VideoSerializer.INSTANCE as the kotlinx serializer for SingleValue2 objects.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SingleValueCompanion2 {
   public final KSerializer serializer() {
      return VideoSerializer.INSTANCE;
   }
}
