/*
 * Returns ListeningSerializer.INSTANCE whenever a caller asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class HintCompanion {
    public final KSerializer serializer() {
        return ListeningSerializer.INSTANCE;
    }
}
