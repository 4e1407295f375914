/*
 * Returns the shared PaymentUrlMetaInfoResponseDtoSerializer.INSTANCE on every serializer call.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class UuidSerializerHolder {

    public final KSerializer serializer() {
        return PaymentUrlMetaInfoResponseDtoSerializer.INSTANCE;
    }

}
