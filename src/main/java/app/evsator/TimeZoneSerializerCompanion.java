/*
 * serializer() hands out the UnfinishedOrderSerializer.INSTANCE object to its caller.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TimeZoneSerializerCompanion {
    public final KSerializer serializer() {
        return UnfinishedOrderSerializer.INSTANCE;
    }
}
