package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ItemCompanion {
  /**
   * Returns the static ItemSerializer.INSTANCE field on every call, creating nothing.
   */
  public final KSerializer serializer()
  {
    return ItemSerializer.INSTANCE;
  }
}
