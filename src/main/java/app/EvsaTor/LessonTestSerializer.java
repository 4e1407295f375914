/*
 * Each call returns the shared KnowledgeSerializer.INSTANCE rather than building a serializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class LessonTestSerializer {
    public final KSerializer serializer() {
        return KnowledgeSerializer.INSTANCE;
    }
}
