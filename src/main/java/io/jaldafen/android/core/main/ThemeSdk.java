/*
 * Enumerates the four theme choices the SDK can be given.
 */
package io.jaldafen.android.core.main;

public enum ThemeSdk {
    LIGHT,
    DARK,
    FROM_WEB,
    FROM_DEVICE;
}
