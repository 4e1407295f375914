/*
 * Exposes BookPreviewSerializer.INSTANCE through serializer(), despite the Book-based class name.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class BookCompanion2 {
  public final KSerializer serializer()
  {
    return BookPreviewSerializer.INSTANCE;
  }
}
