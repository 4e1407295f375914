/*
 * serializer() returns the shared TrainingSerializer INSTANCE rather than building a new one.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TitleCompanion {
    public final KSerializer serializer() {
        return TrainingSerializer.INSTANCE;
    }
}
