/*
 * Serializable group of four Duration values, each null until set; its Companion hands out
 * BillingSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Durations {

    public Duration objTiny;
    public Duration objShort;
    public Duration objMedium;
    public Duration objLong;
    public static final BillingSerializerHolder Companion = new BillingSerializerHolder();

    public Durations() {
    }
}
