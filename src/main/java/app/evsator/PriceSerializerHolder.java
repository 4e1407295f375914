package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Holds the {@code PriceSerializer.INSTANCE} singleton.
 */
public final class PriceSerializerHolder {

    /**
     * Returns PriceSerializer.INSTANCE rather than building a new serializer per call.
     */
    public final KSerializer serializer() {
        return PriceSerializer.INSTANCE;
    }
}
