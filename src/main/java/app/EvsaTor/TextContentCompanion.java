/*
 * Returns VoicePhraseSerializer2.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class TextContentCompanion {
    public final KSerializer serializer() {
        return VoicePhraseSerializer2.INSTANCE;
    }
}
