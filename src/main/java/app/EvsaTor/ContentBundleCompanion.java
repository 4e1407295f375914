package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ContentBundleCompanion {
    /**
     * Returns ListeningTextSerializer.INSTANCE, the serializer whose descriptor ContentBundle
     * reports on failure.
     */
    public final ObjectSerializer serializer() {
        return ListeningTextSerializer.INSTANCE;
    }
}
