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

    /**
     * The full (old) price without a store price (ShopPopup's old price, AnalyticsPurchaseData's
     * amount). A pick: the one field Product doesn't read, beside the price (intUsers) and the
     * discount (intRating).
     */
    public final int getTotal() {
        return intRatings;
    }

    public Stats() {
    }
}
