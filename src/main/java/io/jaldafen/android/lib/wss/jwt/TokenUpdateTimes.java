/*
 * Reads the stored times of the last JWT token and refresh token updates from the app's private
 * shared preferences, reached through the context held by the library container.
 */
package io.jaldafen.android.lib.wss.jwt;

import components.LibComponents;

import io.jaldafen.android.lib.LibContainer;

public abstract class TokenUpdateTimes {

  /**
   * Returns 0 when no timestamp has been saved under this key yet.
   */
  public static final long getLastUpdateJwtTokenTime() {
    return ((LibComponents) LibContainer.getLibComponents()).getContext().getSharedPreferences("io.zaldara.utils", 0)
        .getLong("JWT_TOKEN_UPDATE_TIMESTAMP_KEY", 0L);
  }

  public static final long getLastUpdateRefreshToken() {
    return ((LibComponents) LibContainer.getLibComponents()).getContext().getSharedPreferences("io.zaldara.utils", 0)
        .getLong("REFRESH_TOKEN_UPDATE_TIMESTAMP_KEY", 0L);
  }

}
