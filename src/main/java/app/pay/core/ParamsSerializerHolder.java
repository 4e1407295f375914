/*
 * Supplies the shared MetadataSerializer instance as this holder's KSerializer.
 */
package app.pay.core;

import kotlinx.serialization.KSerializer;

public final class ParamsSerializerHolder {
  public final KSerializer serializer() {
    return MetadataSerializer.INSTANCE;
  }

}
