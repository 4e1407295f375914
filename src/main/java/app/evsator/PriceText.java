/*
 * Serializable pair of currency and formatted strings, both null after construction; its Companion
 * supplies PodcastPreviewPropertiesSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class PriceText {

    public String currency;
    public String formatted;

    public static final PriceTextSerializerHolder Companion = new PriceTextSerializerHolder();

    public PriceText() {
    }
}
