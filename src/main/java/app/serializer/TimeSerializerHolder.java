/*
 * Returns the shared PaymentUrlMetaInfoDtoSerializer.INSTANCE on every serializer call.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TimeSerializerHolder {

    public final KSerializer serializer() {
        return PaymentUrlMetaInfoDtoSerializer.INSTANCE;
    }

}
