/*
 * Exposed as HiddenTitle.Companion, serializer() returns the shared TrainingWordVariantSerializer
 * INSTANCE.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class HiddenTitleCompanion {
    public final KSerializer serializer() {
        return TrainingWordVariantSerializer.INSTANCE;
    }
}
