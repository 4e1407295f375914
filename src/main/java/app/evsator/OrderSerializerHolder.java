package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Holds the {@code OrderSerializer.INSTANCE} singleton.
 */
public final class OrderSerializerHolder {

    /**
     * Returns OrderSerializer.INSTANCE rather than building a new serializer per call.
     */
    public final KSerializer serializer() {
        return OrderSerializer.INSTANCE;
    }
}
