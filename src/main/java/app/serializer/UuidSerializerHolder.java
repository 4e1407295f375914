package app.serializer;

import serialization2.ObjectSerializer;

public final class UuidSerializerHolder {

    /**
     * Returns the shared INSTANCE, so every call gives the same serializer object.
     */
    public final ObjectSerializer serializer() {
        return PaymentUrlMetaInfoResponseDtoSerializer.INSTANCE;
    }

}
