package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ChapterSerializer {
    /**
     * Companion accessor that returns the shared BigTextSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return BigTextSerializer.INSTANCE;
    }
}
