package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ExerciseCardSerializerFactory {
    /**
     * Serializer for Card, reached through its Companion field.
     */
    public final KSerializer serializer() {
        return DialogPreviewSerializer.INSTANCE;
    }
}
