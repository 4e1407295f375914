/*
 * Hands out PuzzlesAnswerSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PuzzlesAnswerCompanion {
    public final KSerializer serializer() {
        return PuzzlesAnswerSerializer.INSTANCE;
    }
}
