package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Exercise.Companion by returning PhraseSerializer.INSTANCE on each call.
 */
public final class ExerciseSerializerFactory {
    public final KSerializer serializer() {
        return PhraseSerializer.INSTANCE;
    }
}
