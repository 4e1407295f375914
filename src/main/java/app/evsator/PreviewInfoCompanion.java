/*
 * Hands out PreviewInfoSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PreviewInfoCompanion {

    public final KSerializer serializer() {
        return PreviewInfoSerializer.INSTANCE;
    }
}
