package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class RewardCompanion {
    public final ObjectSerializer serializer() {
        // Returns SelectSoundPhraseSerializer.INSTANCE, used here as Reward's serializer.
        return SelectSoundPhraseSerializer.INSTANCE;
    }
}
