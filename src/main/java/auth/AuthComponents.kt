/*
 * Bundles the app context with four auth dependencies, each exposed through a Lazy-typed property.
 */
package auth

import android.content.Context

class AuthComponents(
  val appContext: Context,
  pkceGenerator: common.Payload<Pkce>,
  prefsStore: common.Payload<AuthPreferenceStore>,
  serviceCredentials: common.Payload<ServiceCredentials>,
  deviceIdProvider: common.Payload<DeviceIdProvider>
) {
  /**
   * This assignment compiles only because Payload is a subtype of Lazy.
   */
  val pkceGenerator: Lazy<Pkce> = pkceGenerator
  val prefsStore: Lazy<AuthPreferenceStore> = prefsStore
  val serviceCredentials: Lazy<ServiceCredentials> = serviceCredentials
  val deviceIdProvider: Lazy<DeviceIdProvider> = deviceIdProvider
}
