package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ModuleCompanion {
    public final ObjectSerializer serializer() {
        // Returns SpeakingImgInputSerializer.INSTANCE; no serializer is built per call.
        return SpeakingImgInputSerializer.INSTANCE;
    }
}
