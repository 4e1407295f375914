/*
 * Carries two mutable public strings, language and locale. No constructor sets them, so both start
 * as null.
 */
package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class UserSettings {
    public static final UserSettingsCompanion Companion = new UserSettingsCompanion();

    public String language;
    public String locale;
}
