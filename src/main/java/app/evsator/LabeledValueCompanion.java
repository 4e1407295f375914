/*
 * Exposes BookDictorAuthorSerializer.INSTANCE, which LabeledValue also uses when it reports
 * missing fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LabeledValueCompanion {
  public final KSerializer serializer()
  {
    return BookDictorAuthorSerializer.INSTANCE;
  }
}
