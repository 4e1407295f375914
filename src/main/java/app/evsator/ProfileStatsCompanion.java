/*
 * UserProfile's Companion; serializer() returns the RatingSerializer.INSTANCE object.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ProfileStatsCompanion {
    public final KSerializer serializer() {
        return RatingSerializer.INSTANCE;
    }
}
