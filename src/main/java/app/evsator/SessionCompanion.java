/*
 * Supplies a raw, untyped KSerializer by returning BookAnnotationSerializer.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SessionCompanion {
    public final KSerializer serializer() {
        return BookAnnotationSerializer.INSTANCE;
    }
}
