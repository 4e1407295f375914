/*
 * Hands out SelectAnswerSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SelectAnswerCompanion {

    public final KSerializer serializer() {
        return SelectAnswerSerializer.INSTANCE;
    }
}
