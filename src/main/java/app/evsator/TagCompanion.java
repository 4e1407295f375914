/*
 * Supplies a raw, untyped KSerializer by returning PuzzleSerializer.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TagCompanion {
    public final KSerializer serializer() {
        return PuzzleSerializer.INSTANCE;
    }
}
