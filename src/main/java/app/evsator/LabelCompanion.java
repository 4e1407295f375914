/*
 * Exposed as Label2.Companion, serializer() returns the shared LabelSerializer INSTANCE.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LabelCompanion {
    public final KSerializer serializer() {
        return LabelSerializer.INSTANCE;
    }
}
