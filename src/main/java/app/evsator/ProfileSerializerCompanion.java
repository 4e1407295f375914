/*
 * serializer() hands out the BlogPreviewSerializer.INSTANCE object to its caller.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ProfileSerializerCompanion {
    public final KSerializer serializer() {
        return BlogPreviewSerializer.INSTANCE;
    }
}
