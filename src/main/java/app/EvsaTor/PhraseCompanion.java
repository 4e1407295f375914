package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class PhraseCompanion {
    /**
     * Returns PhraseImgLinkSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return PhraseImgLinkSerializer.INSTANCE;
    }
}
