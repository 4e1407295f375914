/*
 * Hands out CookieSerializer.INSTANCE as the kotlinx serializer for SerializedRecord.
 */
package app.billing;

import kotlinx.serialization.KSerializer;

public final class DataCompanion {
    public final KSerializer<SerializedRecord> serializer() {
        return CookieSerializer.INSTANCE;
    }
}
