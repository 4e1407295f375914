/*
 * Exposes CrosswordsActiveResponseSerializer.INSTANCE, typed as the serializer for PairedLists.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CrosswordsActiveResponseCompanion {
   public final KSerializer<PairedLists> serializer()
  {
    return CrosswordsActiveResponseSerializer.INSTANCE;
  }
}
