/*
 * Each call returns the shared KnowledgeTestSerializer.INSTANCE rather than building a serializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class CourseSerializer {
    public final KSerializer serializer() {
        return KnowledgeTestSerializer.INSTANCE;
    }
}
