/*
 * Exposes the shared BookParagraphSerializer.INSTANCE through serializer() and keeps no fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class BookParagraphCompanion {
  public final KSerializer serializer()
  {
    return BookParagraphSerializer.INSTANCE;
  }
}
