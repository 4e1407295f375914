/*
 * Hands out PhrasesLinkAnswerSerializer.INSTANCE as the serializer, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PhrasesLinkAnswerCompanion {

    public final KSerializer serializer() {
        return PhrasesLinkAnswerSerializer.INSTANCE;
    }
}
