/*
 * Returns the shared CreateRedirectIdResponseDtoSerializer.INSTANCE on every serializer call.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DateSerializerHolder {

    public final KSerializer serializer() {
        return CreateRedirectIdResponseDtoSerializer.INSTANCE;
    }

}
