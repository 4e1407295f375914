package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class TextContentCompanion {
    /**
     * Returns VoicePhraseSerializer2.INSTANCE, used here as TextContent's serializer.
     */
    public final ObjectSerializer serializer() {
        return VoicePhraseSerializer2.INSTANCE;
    }
}
