package app.evsator;

import serialization2.ObjectSerializer;

public final class LabeledValueCompanion {
  /**
   * LabeledValue.Companion is this class, so LabeledValue resolves to BookDictorAuthorSerializer.
   */
  public final ObjectSerializer serializer()
  {
    return BookDictorAuthorSerializer.INSTANCE;
  }
}
