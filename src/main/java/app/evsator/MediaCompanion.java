/*
 * serializer() returns the shared TrainingWordVariantsSerializer INSTANCE rather than building a
 * new one.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MediaCompanion {
    public final KSerializer serializer() {
        return TrainingWordVariantsSerializer.INSTANCE;
    }
}
