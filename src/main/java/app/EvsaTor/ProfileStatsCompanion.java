package app.evsator;

import serialization2.ObjectSerializer;

public final class ProfileStatsCompanion {
    /**
     * UserProfile's serializer: always the shared RatingSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return RatingSerializer.instance;
    }
}
