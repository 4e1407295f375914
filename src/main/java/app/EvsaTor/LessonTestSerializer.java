package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class LessonTestSerializer {
    /**
     * Companion accessor that returns the shared KnowledgeSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return KnowledgeSerializer.INSTANCE;
    }
}
