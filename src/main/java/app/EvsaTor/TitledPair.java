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
}
