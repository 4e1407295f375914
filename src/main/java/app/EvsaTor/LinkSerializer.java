package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class LinkSerializer {
    /**
     * Companion accessor that returns the shared AnswerSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return AnswerSerializer.INSTANCE;
    }
}
