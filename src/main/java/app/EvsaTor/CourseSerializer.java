package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class CourseSerializer {
    /**
     * Companion accessor that returns the shared KnowledgeTestSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return KnowledgeTestSerializer.INSTANCE;
    }
}
