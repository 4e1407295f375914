package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through ProgressStat.Companion, always the same singleton.
 */
public final class ProgressStatCompanion {
    public final ObjectSerializer serializer() {
        return PhrasesMasterRatingSerializer.INSTANCE;
    }
}
