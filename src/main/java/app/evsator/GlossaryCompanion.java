/*
 * Supplies a raw, untyped KSerializer by returning CurrentWordSerializer.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class GlossaryCompanion {
    public final KSerializer serializer() {
        return CurrentWordSerializer.INSTANCE;
    }
}
