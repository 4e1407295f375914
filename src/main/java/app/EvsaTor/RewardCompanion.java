/*
 * Returns SelectSoundPhraseSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class RewardCompanion {
    public final KSerializer serializer() {
        return SelectSoundPhraseSerializer.INSTANCE;
    }
}
