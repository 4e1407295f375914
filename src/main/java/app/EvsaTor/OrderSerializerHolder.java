package app.evsator;

import serialization2.zzc;

/**
 * Holds the {@code OrderSerializer.INSTANCE} singleton.
 */
public final class OrderSerializerHolder {

    /**
     * Returns OrderSerializer.INSTANCE rather than building a new serializer per call.
     */
    public final zzc serializer() {
        return OrderSerializer.INSTANCE;
    }
}
