package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ReceiptCompanion {
    public final ObjectSerializer serializer() {
        // Returns SpeakingImgSerializer.INSTANCE; no serializer is built per call.
        return SpeakingImgSerializer.INSTANCE;
    }
}
