/*
 * Exposes GenreSerializer.INSTANCE, which SingleValue also uses when it reports a missing value.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SingleValueCompanion {
  public final KSerializer serializer()
  {
    return GenreSerializer.INSTANCE;
  }
}
