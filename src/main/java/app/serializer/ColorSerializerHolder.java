/*
 * Returns the shared CreateRedirectIdDtoSerializer.INSTANCE on every serializer call.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ColorSerializerHolder {

    public final KSerializer serializer() {
        return CreateRedirectIdDtoSerializer.INSTANCE;
    }

}
