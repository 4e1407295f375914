package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class TokenCompanion {
    public final ObjectSerializer serializer() {
        // Returns TestingLessonSerializer.INSTANCE; no serializer is built per call.
        return TestingLessonSerializer.INSTANCE;
    }
}
