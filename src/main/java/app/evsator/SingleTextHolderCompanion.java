/*
 * Exposes RedirectSerializer.INSTANCE through serializer(); SingleTextHolder uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SingleTextHolderCompanion {
  public final KSerializer serializer()
  {
    return RedirectSerializer.INSTANCE;
  }
}
