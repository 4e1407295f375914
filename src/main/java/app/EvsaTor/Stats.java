package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Stats {

    /**
     * Product reads intUsers for learner and price text and intRating as the discount fallback.
     */
    public int intUsers;
    public int intRatings;
    public int intRating;
    public static final StatSerializerHolder Companion = new StatSerializerHolder();

    public Stats() {
    }
}
