package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class PurchaseCompanion {
    public final ObjectSerializer serializer() {
        // Returns SelectTextSerializer.INSTANCE; no serializer is built per call.
        return SelectTextSerializer.INSTANCE;
    }
}
