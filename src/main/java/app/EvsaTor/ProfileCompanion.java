package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ProfileCompanion {
    public final ObjectSerializer serializer() {
        // Returns SelectAnswerSerializer.INSTANCE, used here as Profile's serializer.
        return SelectAnswerSerializer.INSTANCE;
    }
}
