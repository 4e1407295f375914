package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class PriceText {

    /**
     * Both strings stay null until assigned; the constructor sets nothing.
     */
    public String strCurrency;
    public String strDisplay;

    public static final PriceTextSerializerHolder Companion = new PriceTextSerializerHolder();

    public PriceText() {
    }
}
