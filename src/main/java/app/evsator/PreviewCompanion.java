/*
 * serializer() returns the shared PreviewSerializer INSTANCE rather than building a new one.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PreviewCompanion {
    public final KSerializer serializer() {
        return PreviewSerializer.INSTANCE;
    }
}
