package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class GrammarCompanion {
    public final ObjectSerializer serializer() {
        // Returns PhrasesLinkSerializer.INSTANCE; no serializer is built per call.
        return PhrasesLinkSerializer.INSTANCE;
    }
}
