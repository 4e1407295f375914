/*
 * Returns VoicePhraseSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class UserSettingsCompanion {
    public final KSerializer serializer() {
        return VoicePhraseSerializer.INSTANCE;
    }
}
