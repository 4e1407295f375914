/*
 * Hands out SelectSoundAnswerSerializer2.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SelectSoundImgAnswerCompanion {
    public final KSerializer serializer() {
        return SelectSoundAnswerSerializer2.INSTANCE;
    }
}
