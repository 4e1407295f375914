/*
 * Hands out SelectSoundAnswerSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SelectSoundAnswerCompanion {
    public final KSerializer serializer() {
        return SelectSoundAnswerSerializer.INSTANCE;
    }
}
