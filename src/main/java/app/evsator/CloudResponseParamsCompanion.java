/*
 * Exposes CloudResponseParamsSerializer.INSTANCE through serializer(); TimedText uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CloudResponseParamsCompanion {
  public final KSerializer serializer()
  {
    return CloudResponseParamsSerializer.INSTANCE;
  }
}
