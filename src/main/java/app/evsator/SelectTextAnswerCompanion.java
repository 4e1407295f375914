/*
 * Hands out SelectTextAnswerSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SelectTextAnswerCompanion {
    public final KSerializer serializer() {
        return SelectTextAnswerSerializer.INSTANCE;
    }
}
