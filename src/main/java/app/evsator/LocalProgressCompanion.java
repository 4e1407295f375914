/*
 * Hands out LocalProgressSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LocalProgressCompanion {
    public final KSerializer serializer() {
        return LocalProgressSerializer.INSTANCE;
    }
}
