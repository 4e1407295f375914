package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class SessionCompanion {
    public final ObjectSerializer serializer() {
        // Returns QuestionSerializer.INSTANCE; no serializer is built per call.
        return QuestionSerializer.INSTANCE;
    }
}
