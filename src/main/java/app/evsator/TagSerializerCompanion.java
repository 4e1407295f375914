/*
 * serializer() hands out the RecurrentSerializer.INSTANCE object to its caller.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TagSerializerCompanion {
    public final KSerializer serializer() {
        return RecurrentSerializer.INSTANCE;
    }
}
