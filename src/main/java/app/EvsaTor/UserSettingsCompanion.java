package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class UserSettingsCompanion {
    /**
     * Returns VoicePhraseSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return VoicePhraseSerializer.INSTANCE;
    }
}
