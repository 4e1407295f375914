package app.evsator;

import java.util.List;

import app.billing.StorePurchaseInfo;
import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class Product {

    public int intPosition;
    public String strSlug;
    public String strTitle;
    public Stats objStats;
    public boolean boolIsSubscribed;
    public List lstAudioQualities;
    public String strCategory;
    public String strIcon;
    public String strBillingType;
    public PlatformType platform;
    public boolean boolIsFree;
    public boolean boolIsBestSeller;
    public StorePurchaseInfo objDefaultPrice;
    public StorePurchaseInfo objListPrice;

    // Lazily created child serializers, indexed by field position.
    public static final Lazy[] lazySerializers = {
            null,
            null,
            null,
            null,
            null,
            kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new SerializerProvider2(16)),
            null,
            null,
            null,
            kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new SerializerProvider2(17)),
            null,
            null,
            kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new SerializerProvider2(18)),
            kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new SerializerProvider2(19))
    };

    public static final BadgeSerializerHolder Companion = new BadgeSerializerHolder();

    /**
     * Falls back to "RUB" when there is no default price or its currency is null.
     */
    public final String getCurrencyCode() {
        String str;
        StorePurchaseInfo objPrice = this.objDefaultPrice;
        if (objPrice == null || (str = objPrice.getCurrency()) == null) {
            str = "RUB";
        }
        return str;
    }

    /**
     * Percentage of the list price saved, truncated toward zero by the int cast.
     */
    public final int getDiscountPercent() {
        StorePurchaseInfo currentPriceObj = this.objDefaultPrice;
        long currentPriceValue = 0;
        if (currentPriceObj != null) {
            currentPriceValue = currentPriceObj.getMicrosPrice();
        }
        StorePurchaseInfo originalPriceObj = this.objListPrice;
        long originalPriceValue = originalPriceObj != null ? originalPriceObj.getMicrosPrice() : 0L;
        // Both prices must be positive; otherwise the stats rating is returned, or 0 without
        // stats.
        if (currentPriceValue > 0 && originalPriceValue > 0) {
            // Double division avoids integer truncation: 750000 over 1000000 micros gives (1 -
            // 0.75) * 100 = 25. A current price above the list price yields a negative result.
            return (int) ((1 - ((double) currentPriceValue / originalPriceValue)) * 100.0d);
        }
        Stats stats = this.objStats;
        return stats != null ? stats.intRating : 0;
    }

    public final int getPosition() {
        return intPosition;
    }

    public final String getSlug() {
        return strSlug;
    }

    public final String getTitle() {
        return strTitle;
    }

    public final void setTitle(String title) {
        this.strTitle = title;
    }

    public final String getCategory() {
        return strCategory;
    }

    /**
     * Returns "0" when stats are absent.
     */
    public final String getLearnerCountText() {
        Stats stats = this.objStats;
        String strValueOf = stats != null ? String.valueOf(stats.intUsers) : null;
        return strValueOf != null ? strValueOf : "0";
    }

    public final String getPriceText() {
        StorePurchaseInfo defaultPrice = this.objDefaultPrice;
        // When a default price exists its formattedPrice is returned as is, even if null.
        if (defaultPrice != null) {
            return defaultPrice.getFormattedPrice();
        }
        Stats stats = this.objStats;
        // Without stats this is null, and the concatenation below renders it as the text "null".
        Integer numValueOf = stats != null ? Integer.valueOf(stats.intUsers) : null;
        String strFormat = this.platform == PlatformType.DESKTOP ? "\u20bd" : "RUB";
        return numValueOf + "\u00a0" + strFormat;
    }

    public final OrderType getBillingType() {
        String str = this.strBillingType;
        OrderType billingType = null;
        if (str != null) {
            // The hash only narrows the choice; equals confirms the match because different
            // strings can share a hash. Matching is case-sensitive.
            switch (str.hashCode()) {
                case -1636482787:
                    if (str.equals("SUBSCRIPTION")) {
                        billingType = OrderType.SUBSCRIPTION;
                        return billingType;
                    }
                    return billingType;
                case 318720611:
                    if (str.equals("CONSUMABLE")) {
                        billingType = OrderType.CONSUMABLE;
                        return billingType;
                    }
                    return billingType;
                case 402682677:
                    if (str.equals("NON_CONSUMABLE")) {
                        billingType = OrderType.NON_CONSUMABLE;
                        return billingType;
                    }
                    return billingType;
                // Unknown values and a null field both return null.
                default:
                    return billingType;
            }
        }
        return billingType;
    }

    public final PlatformType getPlatform() {
        return platform;
    }

    public final boolean getSubscribed() {
        return boolIsSubscribed;
    }

    /**
     * The store's product id to buy: the id of the default price (StorePurchaseInfo.id is the
     * store's productId, ProductDetailsCallback); null without a default price, and then
     * PurchaseManager.startPurchase refuses the purchase.
     */
    public final String getSku() {
        StorePurchaseInfo price = this.objDefaultPrice;
        return price != null ? price.getId() : null;
    }

    /** The list (old) price that getDiscountPercent compares the default price with. */
    public final StorePurchaseInfo getFullPrice() {
        return objListPrice;
    }

    public final Stats getStats() {
        return objStats;
    }

    /**
     * The store id of the default price, one of the two ids LambdaDispatcher 28 asks the store
     * for. The server's product answer holds the prices with their ids.
     */
    public final String getType() {
        return getSku();
    }

    /** The store id of the list price, the other id LambdaDispatcher 28 asks the store for. */
    public final String getDescription() {
        StorePurchaseInfo price = this.objListPrice;
        return price != null ? price.getId() : null;
    }

    /**
     * Whether the product can still be bought (ShopPopup shows an unavailable one as already
     * bought and doesn't buy it): not while the user is subscribed to it.
     */
    public final boolean isAvailable() {
        return !boolIsSubscribed;
    }

    /**
     * The lines ShopPopup lists under an available product's price. No field or JSON key of
     * Product holds them (audioQualities is a list of SearchResult, which has no value), so there
     * are none.
     */
    public final List<TitledPair> getTags() {
        return null;
    }

    public Product() {
    }
}
