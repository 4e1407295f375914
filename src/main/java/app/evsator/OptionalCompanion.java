/*
 * Returns OptionalListSerializer.INSTANCE as the kotlinx serializer for OptionalListHolder.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class OptionalCompanion {
   public final KSerializer serializer() {
      return OptionalListSerializer.INSTANCE;
   }
}
