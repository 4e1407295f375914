/*
 * Hands out PhraseImgLinkAnswerSerializer.INSTANCE as the serializer, the same object on each
 * call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PhraseImgLinkAnswerCompanion {
    public final KSerializer serializer() {
        return PhraseImgLinkAnswerSerializer.INSTANCE;
    }
}
