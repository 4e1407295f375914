/*
 * Supplies a raw KSerializer by returning ListeningSerializer.INSTANCE from package app.EvsaTor.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class HintCompanion {
    public final KSerializer serializer() {
        return app.EvsaTor.ListeningSerializer.INSTANCE;
    }
}
