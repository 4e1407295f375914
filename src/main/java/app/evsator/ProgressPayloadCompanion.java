/*
 * Supplies a raw, untyped KSerializer by returning VideoPieceSerializer.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ProgressPayloadCompanion {
    public final KSerializer serializer() {
        return VideoPieceSerializer.INSTANCE;
    }
}
