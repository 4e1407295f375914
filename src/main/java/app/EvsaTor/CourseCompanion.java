package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class CourseCompanion {
    public final ObjectSerializer serializer() {
        // Returns SpeakingImageSerializer.INSTANCE; no serializer is built per call.
        return SpeakingImageSerializer.INSTANCE;
    }
}
