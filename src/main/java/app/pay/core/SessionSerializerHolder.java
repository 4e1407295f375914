package app.pay.core;

import serialization2.ObjectSerializer;

public final class SessionSerializerHolder {
  /**
   * Always returns the shared OrderIdSerializer instance, never a new one.
   */
  public final ObjectSerializer serializer() {
    return OrderIdSerializer.INSTANCE;
  }

}
