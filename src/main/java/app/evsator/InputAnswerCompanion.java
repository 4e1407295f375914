/*
 * Hands out InputAnswerSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class InputAnswerCompanion {

    public final KSerializer serializer() {
        return InputAnswerSerializer.INSTANCE;
    }
}
