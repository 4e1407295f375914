/*
 * Hands out ServerInfoSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MediaInfoCompanion {
    public final KSerializer serializer() {
        return ServerInfoSerializer.INSTANCE;
    }
}
