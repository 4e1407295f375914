package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class SubscriptionCompanion {
    public final ObjectSerializer serializer() {
        // Returns PhrasePartSerializer.INSTANCE; no serializer is built per call.
        return PhrasePartSerializer.INSTANCE;
    }
}
