package app.pay.core;

import serialization2.ObjectSerializer;

public final class ParamsSerializerHolder {
  /**
   * Always returns the shared MetadataSerializer instance, never a new one.
   */
  public final ObjectSerializer serializer() {
    return MetadataSerializer.INSTANCE;
  }

}
