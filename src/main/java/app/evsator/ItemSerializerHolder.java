/*
 * Returns AppConfig.INSTANCE from serializer() as a kotlinx KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ItemSerializerHolder {
   public final KSerializer serializer() {
      return AppConfig.INSTANCE;
   }
}
