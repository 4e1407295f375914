package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * A key and value string pair, serialized through its companion.
 */
@Serializable
public final class TitledPair {
    public static final TitledPairCompanion Companion = new TitledPairCompanion();
    public String key;
    public String value;

    /** The option's type (its key). */
    public final String getType() {
        return this.key;
    }

    /** The option's merchant config (its value), null when it has none. */
    public final String getMerchantConfig() {
        return this.value;
    }
}
