package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class DialogLineCompanion {
    /**
     * Returns PhraseImgLinkPhraseSerializer.INSTANCE, used here as DialogLine's serializer.
     */
    public final ObjectSerializer serializer() {
        return PhraseImgLinkPhraseSerializer.INSTANCE;
    }
}
