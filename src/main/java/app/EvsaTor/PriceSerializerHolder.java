package app.evsator;

import serialization2.zzc;

/**
 * Holds the {@code PriceSerializer.INSTANCE} singleton.
 */
public final class PriceSerializerHolder {

    /**
     * Returns PriceSerializer.INSTANCE rather than building a new serializer per call.
     */
    public final zzc serializer() {
        return PriceSerializer.INSTANCE;
    }
}
