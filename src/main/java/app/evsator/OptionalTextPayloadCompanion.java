/*
 * Supplies OptionalTextPayload's serializer, returning UserRoleSerializer.INSTANCE as a raw
 * KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class OptionalTextPayloadCompanion {
    public final KSerializer serializer() {
        return UserRoleSerializer.INSTANCE;
    }
}
