/*
 * Hands out ListeningAnswerSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ListeningAnswerCompanion {
    public final KSerializer serializer() {
        return ListeningAnswerSerializer.INSTANCE;
    }
}
