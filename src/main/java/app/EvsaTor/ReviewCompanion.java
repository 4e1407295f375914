package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ReviewCompanion {
    public final ObjectSerializer serializer() {
        // Returns PhrasesLinkPhraseSerializer.INSTANCE, used here as Review's serializer.
        return PhrasesLinkPhraseSerializer.INSTANCE;
    }
}
