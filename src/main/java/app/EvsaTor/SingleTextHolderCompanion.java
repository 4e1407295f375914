package app.evsator;

import serialization2.ObjectSerializer;

public final class SingleTextHolderCompanion {
  /**
   * SingleTextHolder.Companion is this class, so SingleTextHolder resolves to RedirectSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return RedirectSerializer.INSTANCE;
  }
}
