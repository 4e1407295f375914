package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Card.Companion, handing out DialogPreviewSerializer.INSTANCE retyped as KSerializer<Card>
 * through a raw cast.
 */
public final class ExerciseCardSerializerFactory {
    public final KSerializer<Card> serializer() {
        return (KSerializer) DialogPreviewSerializer.INSTANCE;
    }
}
