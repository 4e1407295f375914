/*
 * serializer() returns the shared TrainingWordSerializer INSTANCE rather than building a new one.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class OptionCompanion {
    public final KSerializer serializer() {
        return TrainingWordSerializer.INSTANCE;
    }
}
