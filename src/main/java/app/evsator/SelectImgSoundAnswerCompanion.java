/*
 * Hands out SelectImgSoundAnswerSerializer.INSTANCE as the serializer, the same object on each
 * call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SelectImgSoundAnswerCompanion {

    public final KSerializer serializer() {
        return SelectImgSoundAnswerSerializer.INSTANCE;
    }
}
