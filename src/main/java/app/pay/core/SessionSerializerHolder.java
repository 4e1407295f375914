/*
 * Supplies the shared OrderIdSerializer instance as this holder's KSerializer.
 */
package app.pay.core;

import kotlinx.serialization.KSerializer;

public final class SessionSerializerHolder {
  public final KSerializer serializer() {
    return OrderIdSerializer.INSTANCE;
  }

}
