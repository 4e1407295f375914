/*
 * Serializable pair of a float and an int field; its Companion supplies ProgressSerializer6.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class PriceInfo {

    public float progress;
    public int ts;
    public static final PriceInfoSerializerHolder Companion = new PriceInfoSerializerHolder();

    public PriceInfo() {
    }
}
